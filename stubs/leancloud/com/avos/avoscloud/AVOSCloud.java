// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// Holds the application Context, the REST base URL, the HTTP helper and the threads.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app never initialises the SDK, so the Context is taken lazily: the running Application (asked of
 * ActivityThread.currentApplication: a device and Robolectric, a new one each test, answer), else the last one seen
 * ({@link #applicationContext}). State kept per app (user, installation, config) reloads when it changes.
 */
public final class AVOSCloud {
    public static Context applicationContext;
    static String baseUrl = "http://leancloud.hduin.example";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "leancloud-worker");
        t.setDaemon(true);
        return t;
    });

    private AVOSCloud() {
    }

    static void remember(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    static Context context() {
        try {
            remember((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (Exception ignored) {
        }
        return applicationContext;
    }

    /** The SDK's own preferences file in the app, or null while no Context is known. */
    static SharedPreferences prefs() {
        Context c = context();
        return c == null ? null : c.getSharedPreferences("com.avos.avoscloud", Context.MODE_PRIVATE);
    }

    interface Work<R> {
        R run() throws Exception;
    }

    interface Done<R> {
        void done(R result, AVException e);
    }

    /**
     * Runs work in order on the SDK's one background thread, then hands its result or error to done on the main
     * thread (new Handler(Looper.getMainLooper())).
     */
    static <R> void async(Work<R> work, Done<R> done) {
        WORKER.execute(() -> {
            R result = null;
            AVException error = null;
            try {
                result = work.run();
            } catch (AVException e) {
                error = e;
            } catch (Exception e) {
                error = new AVException(AVException.INVALID_JSON, String.valueOf(e));
            }
            final R r = result;
            final AVException e = error;
            new Handler(Looper.getMainLooper()).post(() -> done.done(r, e));
        });
    }

    /** JSON request to path (relative to baseUrl); body is a JSONObject, a byte[] or null. */
    static JSONObject request(String method, String path, Object body) throws AVException {
        byte[] answer = http(method, baseUrl + path, body);
        try {
            return answer.length == 0 ? new JSONObject() : new JSONObject(new String(answer, "UTF-8"));
        } catch (Exception e) {
            throw new AVException(AVException.INVALID_JSON, "bad answer from " + path + ": " + e);
        }
    }

    static byte[] http(String method, String url, Object body) throws AVException {
        if (url.startsWith("/")) url = baseUrl + url;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            // No application id or key headers are set on the request here, unlike the real SDK,
            // whose REST calls carry the app's X-LC-Id and X-LC-Key, so requests reach baseUrl
            // without any app credentials.
            c.setRequestMethod(method);
            if (body != null) {
                byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type",
                        body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[8192];
                    for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
                }
            }
            if (status >= 400) {
                String text = buf.toString("UTF-8");
                int code = status;
                try {
                    JSONObject err = new JSONObject(text);
                    code = err.optInt("code", status);
                    text = err.optString("error", text);
                } catch (Exception ignored) {
                }
                throw new AVException(code, text);
            }
            return buf.toByteArray();
        } catch (AVException e) {
            throw e;
        } catch (Exception e) {
            throw new AVException(AVException.CONNECTION_FAILED, String.valueOf(e));
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
