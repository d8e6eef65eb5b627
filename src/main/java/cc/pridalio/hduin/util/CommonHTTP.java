package cc.pridalio.hduin.util;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONArray;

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
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CommonHTTP(context);
        }
        return instance;
    }

    @Override
    String url(String path) {
        return path;
    }

    /** A GET whose answer is a JSON array. */
    public void requestJsonArray(String url, String tag, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        request(url, tag, listener, errorListener);
    }

    public void getJsonArray(String url, String tag, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        requestJsonArray(url, tag, listener, errorListener);
    }
}
