/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: one request and its answer, with
 * the helpers every service uses (parameters, JSON bodies, tokens, paging, sorting).
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** Thrown by a service to answer with an error status and a JSON {code, error}. */
    static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, String message) {
            this(status, status, message);
        }

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    final String method, host;
    String path;
    final Headers headers;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    private JSONObject json;

    int status = 200;
    String type = "application/json; charset=utf-8";
    byte[] out;
    final Map<String, String> outHeaders = new LinkedHashMap<>();

    Req(String method, String host, String path, String rawQuery, Headers headers, InputStream in) {
        this.method = method.toUpperCase();
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = in == null ? new byte[0] : readAll(in);
        parseForm(rawQuery, params);
        String ct = headers.getFirst("Content-Type");
        if (ct != null && ct.contains("x-www-form-urlencoded")) parseForm(text(), params);
    }

    // ---- request side

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object (empty when there is none or it is a form). */
    JSONObject json() {
        if (json == null) {
            String t = text().trim();
            if (t.startsWith("{")) {
                try {
                    json = JSON.parseObject(t, Feature.OrderedField);
                } catch (RuntimeException e) {
                    throw new Fail(400, "invalid JSON body");
                }
            } else {
                json = new JSONObject(true);
            }
        }
        return json;
    }

    /** A parameter from the query, a form body or a JSON body, in that order. */
    String param(String name) {
        String v = params.get(name);
        if (v == null && body.length > 0 && json().get(name) != null) v = String.valueOf(json().get(name));
        return v;
    }

    int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "parameter " + name + " is not a number: " + v);
        }
    }

    /** The token a client sent: {@code Authorization: Bearer <t>} (or a bare value), else parameter token/access_token. */
    String token() {
        String a = headers.getFirst("Authorization");
        if (a != null && !a.trim().isEmpty()) {
            a = a.trim();
            return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : a;
        }
        String t = param("token");
        return t != null ? t : param("access_token");
    }

    boolean is(String methods, String p) {
        return (methods.equals("*") || (methods + ",").contains(method + ",")) && path.equals(p);
    }

    /** The rest of the path after {@code prefix} when the method matches, else null ("" for a bare prefix). */
    String tail(String methods, String prefix) {
        if (!(methods.equals("*") || (methods + ",").contains(method + ","))) return null;
        if (path.equals(prefix) || path.equals(prefix + "/")) return "";
        if (!path.startsWith(prefix + "/")) return null;
        return decode(path.substring(prefix.length() + 1));
    }

    // ---- answer side

    void json(int status, Object value) {
        this.status = status;
        this.type = "application/json; charset=utf-8";
        this.out = JSON.toJSONString(value, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
    }

    void json(Object value) {
        json(200, value);
    }

    void error(int status, String message) {
        error(status, status, message);
    }

    void error(int status, int code, String message) {
        JSONObject e = new JSONObject(true);
        e.put("code", code);
        e.put("error", message);
        json(status, e);
    }

    void html(int status, String page) {
        this.status = status;
        this.type = "text/html; charset=utf-8";
        this.out = page.getBytes(StandardCharsets.UTF_8);
    }

    void bytes(String type, byte[] data) {
        this.status = 200;
        this.type = type;
        this.out = data;
    }

    void redirect(String location) {
        this.status = 302;
        this.type = "text/plain; charset=utf-8";
        this.out = null;
        outHeaders.put("Location", location);
    }

    // ---- shared list work

    /**
     * One page of {@code all}: {@code skip}/{@code limit} when either is given; else {@code page} (from 1) with a page
     * size from {@code per_page}, {@code perPage} or {@code limit}; else the first {@code defLimit} (0 = all). An explicit limit=0 gives no rows.
     */
    <T> List<T> page(List<T> all, int defLimit) {
        int skip, limit;
        if (param("page") != null && param("skip") == null) {
            int size = intParam("per_page", intParam("perPage", intParam("limit", defLimit > 0 ? defLimit : 10)));
            skip = (Math.max(1, intParam("page", 1)) - 1) * size;
            limit = size;
        } else {
            skip = Math.max(0, intParam("skip", 0));
            limit = intParam("limit", -1);
            if (limit == 0) return new ArrayList<>(); // an explicit limit=0 asks for no rows (e.g. with count=1)
            if (limit < 0) limit = defLimit;
        }
        if (limit <= 0) limit = Integer.MAX_VALUE;
        if (skip >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(skip, (int) Math.min(all.size(), (long) skip + limit)));
    }

    /** Sorts by "field", "-field" (descending) or a comma list of them; numbers compare as numbers. */
    static void sort(List<? extends Map<String, Object>> list, String spec) {
        if (spec == null || spec.trim().isEmpty()) return;
        Comparator<Map<String, Object>> all = null;
        for (String f : spec.split(",")) {
            f = f.trim();
            if (f.isEmpty()) continue;
            boolean desc = f.startsWith("-");
            String key = desc ? f.substring(1) : f;
            Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(key), b.get(key));
            if (desc) c = c.reversed();
            all = all == null ? c : all.thenComparing(c);
        }
        if (all != null) Collections.sort(list, all);
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean && b instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static String escape(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
