// Stand-in for the Qiniu upload SDK: sends the file to the backend replacement's POST /upload (host from the
// system property "garronor.host", as the app's HttpUrlUtil) with its key and token, and reports the outcome on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the file as a multipart form to the host's POST /upload, not to Qiniu's servers. checkCrc
 * is never read. Progress is reported only once, as 1.0 just before the completion call of a
 * successful upload, whereas Qiniu reports progress as the bytes are sent.
 */
public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler completion, UploadOptions options) {
        put(new File(filePath), key, token, completion, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler completion, UploadOptions options) {
        if (!file.isFile()) {
            finish(key, new ResponseInfo(-3, "file not found: " + file), null, completion, options);
            return;
        }
        upload(RequestBody.create(mediaType(options), file), file.getName(), key, token, completion, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler completion, UploadOptions options) {
        upload(RequestBody.create(mediaType(options), data), "data", key, token, completion, options);
    }

    private static MediaType mediaType(UploadOptions options) {
        String mime = options == null || TextUtils.isEmpty(options.mimeType) ? "application/octet-stream" : options.mimeType;
        return MediaType.parse(mime);
    }

    private void upload(final RequestBody body, final String fileName, final String key, final String token,
                        final UpCompletionHandler completion, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked only once, before the request starts, so cancelling
                // during the transfer has no effect, whereas Qiniu keeps checking the signal while
                // it sends.
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    finish(key, new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user"), null, completion, options);
                    return;
                }
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (key != null) {
                    form.addFormDataPart("key", key);
                }
                form.addFormDataPart("token", token == null ? "" : token);
                if (options != null && options.params != null) {
                    for (Map.Entry<String, String> param : options.params.entrySet()) {
                        form.addFormDataPart(param.getKey(), param.getValue());
                    }
                }
                form.addFormDataPart("file", fileName, body);
                String host = System.getProperty("garronor.host", "http://localhost:18080");
                Request request = new Request.Builder().url(host + "/upload").post(form.build()).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(text);
                    } catch (Exception notJson) {
                        // answered without a JSON body
                    }
                    String error = null;
                    if (response.code() != 200) {
                        error = json != null && json.has("error") ? json.optString("error") : text;
                    }
                    String savedKey = json != null && json.has("key") ? json.optString("key") : key;
                    finish(savedKey, new ResponseInfo(response.code(), error), json, completion, options);
                } catch (Exception e) {
                    finish(key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, String.valueOf(e.getMessage())), null, completion, options);
                }
            }
        }).start();
    }

    private void finish(final String key, final ResponseInfo info, final JSONObject response,
                        final UpCompletionHandler completion, final UploadOptions options) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info.isOK() && options != null && options.progressHandler != null) {
                    options.progressHandler.progress(key, 1.0);
                }
                if (completion != null) {
                    completion.complete(key, info, response);
                }
            }
        });
    }
}
