package cc.pridalio.hduin.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP client for the content API (news, radio, focus, find-back): the same requests as
 * HduInHTTP, on that API's base URL.
 */
public final class RequestHelper extends HduInHTTP {
    public static String baseUrl = "http://content.hduin.example";

    private static RequestHelper instance;

    private RequestHelper(Context context) {
        super(context);
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RequestHelper(context);
        }
        return instance;
    }

    public static RequestHelper with(Context context) {
        return getInstance(context);
    }

    /**
     * A request sent with the given access token (not the stored one); a GET carries the params
     * as its query. The token also tags the request.
     */
    public <T> void postRequest(String path, String token, int method, Map<String, String> params,
                                Response.Listener<T> listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        String url = url(method == Request.Method.GET ? withQuery(path, params) : path);
        JsonRequest<T> request = new JsonRequest<>(method, url, params, headers, listener, errorListener);
        request.setTag(token);
        queue.add(request);
    }

    @Override
    String base() {
        return baseUrl;
    }
}
