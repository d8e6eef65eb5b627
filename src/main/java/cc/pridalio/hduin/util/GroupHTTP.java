package cc.pridalio.hduin.util;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The HTTP client for the group forum's JSON:API (discussions, users): the same requests as
 * HduInHTTP, on the forum's base URL, whose answers are JSON objects; a body is sent as JSON.
 */
public final class GroupHTTP extends Http {
    public static String baseUrl = "http://flarum.example";

    private static GroupHTTP instance;

    private GroupHTTP(Context context) {
        super(context);
    }

    public static synchronized GroupHTTP getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GroupHTTP(context);
        }
        return instance;
    }

    @Override
    String base() {
        return baseUrl;
    }

    /** A request whose answer is a JSON:API document (an object). */
    public void get(String path, String tag, int method, HashMap<String, String> params,
                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request(path, tag, method, params, listener, errorListener);
    }

    /** A request with the given method whose body is the JSON document. */
    public <T> void post(String path, String tag, int method, JSONObject body,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonRequest<T> request = new JsonRequest<>(method, url(path), new HashMap<String, String>(), headers(), listener, errorListener);
        request.jsonBody = body.toString();
        request.setTag(tag);
        queue.add(request);
    }
}
