/*
 * Reuses HduInHTTP's requests for full URLs: url overrides how a path becomes the request URL,
 * percent-encoding each non-ASCII byte, and getInstance keeps one client for the current
 * application context.
 */
package cc.pridalio.hduin.util;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;

/**
 * The HTTP client for servers the code names by full URL (the course server and the like): the same
 * requests as HduInHTTP, each path being the whole URL.
 */
public final class CommonHTTP extends HduInHTTP {
    private static CommonHTTP instance;

    private CommonHTTP(Context context) {
        super(context);
    }

    public static synchronized CommonHTTP getInstance(Context context) {
        // A new client is made when none exists or the application context has changed.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CommonHTTP(context);
        }
        return instance;
    }

    /**
     * The URL as it is, with characters outside ASCII (e.g. a department name) percent-encoded as
     * UTF-8, as Android's HTTP stack sends them.
     */
    @Override
    String url(String path) {
        StringBuilder url = new StringBuilder();
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so every byte of a multi-byte UTF-8 character is negative; &
            // 0xff gives its unsigned value, e.g. é is C3 A9 and becomes %C3%A9.
            if (b < 0) {
                url.append('%').append(String.format("%02X", b & 0xff));
            } else {
                // ASCII bytes, spaces and reserved characters included, pass unchanged.
                url.append((char) b);
            }
        }
        return url.toString();
    }

    /** A GET whose answer is a JSON array. */
    public void requestJsonArray(String url, String tag, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        request(url, tag, listener, errorListener);
    }

    public void getJsonArray(String url, String tag, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        requestJsonArray(url, tag, listener, errorListener);
    }
}
