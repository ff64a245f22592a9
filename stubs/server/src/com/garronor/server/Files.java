// Stands in for the Qiniu storage the app uploads to (POST /upload, GET /files/<key>) and the backend's invitation page.
package com.garronor.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.garronor.server.GarroNorServer.Reply;

final class Files {
    private Files() { }

    /** Qiniu-style form upload: fields "token" (from GetUpToken) and "key", the file as the multipart file part or the raw body. */
    static Reply upload(GarroNorServer s, GarroNorServer.Req r) {
        // Real Qiniu tokens are checked by signature and by the deadline in their policy; here a
        // token is only looked up among those GetUpToken stored.
        Long expires = s.store.uploadTokens.get(r.s("token"));
        if (expires == null || expires < System.currentTimeMillis()) return Reply.json(401, Map.of("error", "invalid upload token"));
        if (r.file == null || r.file.length == 0) return Reply.json(400, Map.of("error", "file is empty"));
        // Qiniu's hash is its own SHA-1-based etag; this stub uses Store.md5 instead.
        String hash = Store.md5(new String(r.file, StandardCharsets.ISO_8859_1));
        String key = r.s("key").isEmpty() ? hash : r.s("key");
        s.store.files.put(key, r.file);
        return Reply.json(200, Map.of("key", key, "hash", hash));
    }

    /** An uploaded file; seed pictures (keys "seed_…") are plain one-colour placeholders made on first use. */
    static Reply get(GarroNorServer s, String key) throws IOException {
        byte[] data = s.store.files.get(key);
        if (data == null && key.startsWith("seed_")) s.store.files.put(key, data = placeholder(key));
        if (data == null) return Reply.json(404, Map.of("error", "no such file"));
        return new Reply(200, type(data), data);
    }

    static Reply regPage(GarroNorServer s, String code) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册旮旯</title></head><body>"
                + "<h2>欢迎加入旮旯</h2><p>推荐码：<b>" + code.replaceAll("[^A-Za-z0-9]", "") + "</b></p>"
                + "<p>下载旮旯 App，注册后在完善资料页填写此推荐码。</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] placeholder(String key) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String type(byte[] d) {
        if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }
}
