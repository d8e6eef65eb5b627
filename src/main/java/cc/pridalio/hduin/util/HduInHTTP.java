package cc.pridalio.hduin.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client for its own API (Volley). Paths are relative to the base URL; the stored
 * access token goes with every request as "Authorization: Bearer ...". Answers are delivered on
 * the main thread as a JSONObject or a JSONArray, whichever the body holds. Requests carry a
 * tag, so that a screen can cancel its own.
 */
public class HduInHTTP {
    public static String baseUrl = "http://api.hduin.example";

    private static HduInHTTP instance;
    private static RequestQueue sharedQueue;
    private static Context queueContext;

    final Context context;
    final RequestQueue queue;

    HduInHTTP(Context context) {
        this.context = context.getApplicationContext();
        this.queue = queue(this.context);
    }

    /** One request queue for the app's clients, so that a tag cancels a screen's requests in each. */
    private static synchronized RequestQueue queue(Context appContext) {
        if (sharedQueue == null || queueContext != appContext) {
            sharedQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return sharedQueue;
    }

    public static synchronized HduInHTTP getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HduInHTTP(context);
        }
        return instance;
    }

    public static HduInHTTP from(Context context) {
        return getInstance(context);
    }

    /** The base URL of this client's API. */
    String base() {
        return baseUrl;
    }

    /** The URL a path is sent to; a full URL is kept as it is. */
    String url(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : base() + path;
    }

    /**
     * The headers sent with each request: the access token, or the refresh token while no access
     * token is stored (as when a new one is asked for).
     */
    Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        Preference preference = Preference.get(context);
        String token = Preference.get(preference, "accessToken");
        if (token.isEmpty()) {
            token = Preference.get(preference, "refreshToken");
        }
        if (!token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    public <T> void request(String path, String tag, int method, Map<String, String> params,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonRequest<T> request = new JsonRequest<>(method, url(method == Request.Method.GET ? withQuery(path, params) : path), params, headers(), listener, errorListener);
        request.setTag(tag);
        queue.add(request);
    }

    public <T> void jsonRequest(String path, String tag, int method, Map<String, String> params,
                                Response.Listener<T> listener, Response.ErrorListener errorListener) {
        request(path, tag, method, params, listener, errorListener);
    }

    /** The path with the params appended as its query (a GET carries no body). */
    static String withQuery(String path, Map<String, ?> params) {
        StringBuilder url = new StringBuilder(path);
        for (Map.Entry<String, ?> e : params.entrySet()) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(UrlEncoder.encode(e.getKey()))
                    .append('=').append(UrlEncoder.encode(String.valueOf(e.getValue())));
        }
        return url.toString();
    }

    public <T> void request(String path, String tag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        request(path, tag, Request.Method.GET, new HashMap<String, String>(), listener, errorListener);
    }

    public <T> void get(String path, String tag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        request(path, tag, listener, errorListener);
    }

    /** A request of a public path (the timeline, the school times); answered the same way. */
    public <T> void requestPublic(String path, String tag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        request(path, tag, listener, errorListener);
    }

    public void getJsonObject(String path, String tag, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request(path, tag, listener, errorListener);
    }

    public void getJsonArray(String path, String tag, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        request(path, tag, listener, errorListener);
    }

    /** A request whose answer is a list. */
    public void get(String path, String tag, int method, Map<String, String> params,
                    Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        request(path, tag, method, params, listener, errorListener);
    }

    public <T> void post(String path, String tag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        request(path, tag, Request.Method.POST, new HashMap<String, String>(), listener, errorListener);
    }

    /** A POST of the given form fields, tried again up to retries times on a time-out. */
    public <T> void post(String path, String tag, int retries, Map<String, String> params,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonRequest<T> request = new JsonRequest<>(Request.Method.POST, url(path), params, headers(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(tag);
        queue.add(request);
    }

    /** A POST whose body is the given rows as a JSON array of objects. */
    public <T> void requestList(String path, String tag, List<Map<String, String>> rows,
                                Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonRequest<T> request = new JsonRequest<>(Request.Method.POST, url(path), new HashMap<String, String>(), headers(), listener, errorListener);
        request.jsonBody = new JSONArray(rows).toString();
        request.setTag(tag);
        queue.add(request);
    }

    /** Cancels every request sent with this tag that has not answered yet. */
    public void cancel(String tag) {
        if (tag != null) {
            queue.cancelAll(tag);
        }
    }

    /** A request whose answer is a JSON object or array. */
    static class JsonRequest<T> extends Request<T> {
        private final Map<String, String> params;
        private final Map<String, String> headers;
        private final Response.Listener<T> listener;
        /** Sent as the body instead of the params when set. */
        String jsonBody;

        JsonRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.params = params;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        public String getBodyContentType() {
            return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return jsonBody != null ? jsonBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")).trim();
                Object json = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body);
                return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }
    }
}
