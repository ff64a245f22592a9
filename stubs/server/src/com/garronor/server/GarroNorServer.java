// Stands in for the app's REST backend (plus the Qiniu upload host and the AMap place search): JDK HttpServer + Gson, in-memory state.
package com.garronor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The backend replacement: a table of routes, each a small handler over {@link Store}. */
public class GarroNorServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final boolean OPEN = true, AUTH = false;

    interface Handler { Object handle(Req r) throws Exception; }
    record Route(boolean open, Handler h) { }
    /** A reply other than 200 + JSON. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object o) { return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }
    }
    /** Thrown by handlers for a refused request: answered 200 {success:false,msg}. */
    static final class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    /** One request: query + form fields in p, {id} path segment, the signed-in user (null on open routes without token). */
    static final class Req {
        String method, path, id;
        final Map<String, String> p = new HashMap<>();
        Store.User user;
        byte[] body = new byte[0], file;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
        double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
        int id() { try { return Integer.parseInt(id); } catch (Exception e) { return 0; } }
    }

    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final String host;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private GarroNorServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        host = System.getProperty("garronor.host", "http://localhost:" + http.getAddress().getPort());
        store = new Store(host);
        Accounts.register(this);
        Orders.register(this);
        Social.register(this);
        Wallet.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static GarroNorServer start(int port) {
        try {
            GarroNorServer s = new GarroNorServer(port);
            s.http.start();
            log("GarroNor server listening on " + s.host + " (port " + s.port() + ")");
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("garronor.port", 18080);
        start(port);
    }

    void route(String path, boolean open, Handler h) { routes.put(path, new Route(open, h)); }

    static void log(String s) { System.out.println("[garronor] " + s); }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("msg", "操作成功");
        m.put("result", result);
        return m;
    }

    static Map<String, Object> ok() { return ok(null); }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("msg", msg);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(r.body, StandardCharsets.UTF_8), r.p);
            else if (ctype.startsWith("multipart/form-data")) Multipart.parse(r, ctype);
            else r.file = r.body;
            synchronized (store) { reply = dispatch(r, ex.getRequestHeaders().getFirst("Authorization")); }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, fail("服务器错误: " + e));
        }
        log(r.method + " /" + r.path + " -> " + reply.status());
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body()); }
    }

    private Reply dispatch(Req r, String auth) throws Exception {
        if (r.path.equals("upload")) return Files.upload(this, r);
        if (r.path.startsWith("files/")) return Files.get(this, r.path.substring(6));
        if (r.path.equals("v3/place/around")) return Reply.json(200, Places.around(store, r));
        if (r.path.equalsIgnoreCase("Reg.aspx")) return Files.regPage(this, r.s("code"));
        Route route = routes.get(r.path);
        int slash = r.path.lastIndexOf('/');
        if (route == null && slash > 0) {
            route = routes.get(r.path.substring(0, slash) + "/{id}");
            r.id = r.path.substring(slash + 1);
        }
        if (route == null) return Reply.json(404, fail("接口不存在: /" + r.path));
        r.user = store.userForToken(auth);
        if (r.user == null && !route.open()) return Reply.json(401, Map.of("message", "Authorization has been denied for this request."));
        try {
            Object o = route.h().handle(r);
            return o instanceof Reply rep ? rep : Reply.json(200, o);
        } catch (Fail f) {
            return Reply.json(200, fail(f.getMessage()));
        } catch (Accounts.TokenError t) {
            return Reply.json(400, Map.of("error", t.error, "error_description", t.getMessage()));
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Minimal multipart/form-data reader: text parts go to p, the (last) file part to file. */
    static final class Multipart {
        static void parse(Req r, String ctype) {
            int b = ctype.indexOf("boundary=");
            if (b < 0) return;
            byte[] delim = ("--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = r.body;
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name");
                if (head.contains("filename=")) r.file = content;
                else if (name != null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] n, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
                for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
