/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the storage behind the LeanCloud
 * stand-in (leancloud.hduin.example): online parameters, objects by class with queries, files, plain sign-in.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Cloud implements StubServer.Host {
    static final String BASE = "http://leancloud.hduin.example";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final JSONObject config;
    /** class -> objectId -> object (insertion order = creation order) */
    private final Map<String, Map<String, JSONObject>> classes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();

    Cloud(JSONObject seed) {
        config = seed.getJSONObject("config");
        String now = now();
        JSONObject fs = seed.getJSONObject("files");
        for (String id : fs.keySet()) {
            JSONObject f = fs.getJSONObject(id);
            fileNames.put(id, f.getString("name"));
            files.put(id, f.containsKey("base64") ? Base64.getDecoder().decode(f.getString("base64"))
                    : f.getString("text").getBytes(StandardCharsets.UTF_8));
        }
        JSONObject cs = seed.getJSONObject("classes");
        for (String c : cs.keySet()) {
            for (Object o : cs.getJSONArray(c)) {
                JSONObject obj = (JSONObject) o;
                obj.putIfAbsent("createdAt", now);
                obj.putIfAbsent("updatedAt", now);
                resolveFiles(obj);
                table(c).put(obj.getString("objectId"), obj);
            }
        }
    }

    @Override
    public boolean handle(Req r) {
        String t;
        if (r.is("GET", "/1.1/config")) {
            r.json(config);
        } else if (r.is("PUT,POST", "/1.1/config")) { // lets a run or test change online parameters
            for (Map.Entry<String, Object> e : r.json().entrySet()) config.put(e.getKey(), String.valueOf(e.getValue()));
            r.json(config);
        } else if (r.is("POST", "/1.1/login")) {
            r.json(login(r.json()));
        } else if ((t = r.tail("GET", "/1.1/files")) != null && t.endsWith("/data")) {
            String id = t.substring(0, t.length() - 5);
            byte[] b = files.get(id);
            if (b == null) throw notFound();
            r.outHeaders.put("Content-Disposition", "attachment; filename=\"" + fileNames.get(id) + "\"");
            r.bytes("application/octet-stream", b);
        } else if ((t = r.tail("POST", "/1.1/files")) != null && !t.isEmpty()) {
            String id = newId();
            files.put(id, r.body);
            fileNames.put(id, t);
            JSONObject o = new JSONObject(true);
            o.put("objectId", id);
            o.put("name", t);
            o.put("url", fileUrl(id));
            r.json(201, o);
        } else if ((t = r.tail("*", "/1.1/classes")) != null && !t.isEmpty()) {
            int slash = t.indexOf('/');
            String cls = slash < 0 ? t : t.substring(0, slash), id = slash < 0 ? null : t.substring(slash + 1);
            return id == null ? onClass(r, cls) : onObject(r, cls, id);
        } else {
            return false;
        }
        return true;
    }

    private boolean onClass(Req r, String cls) {
        if (r.method.equals("POST")) {
            JSONObject o = create(cls, null, r.json());
            JSONObject a = new JSONObject(true);
            a.put("objectId", o.getString("objectId"));
            a.put("createdAt", o.getString("createdAt"));
            r.outHeaders.put("Location", BASE + "/1.1/classes/" + cls + "/" + o.getString("objectId"));
            r.json(201, a);
        } else if (r.method.equals("GET")) {
            JSONObject where = parseWhere(r.param("where"));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject o : table(cls).values()) if (matches(o, where)) hits.add(o);
            Req.sort(hits, r.param("order"));
            JSONObject a = new JSONObject(true);
            a.put("results", r.page(hits, 100));
            if ("1".equals(r.param("count"))) a.put("count", hits.size());
            r.json(a);
        } else {
            return false;
        }
        return true;
    }

    private boolean onObject(Req r, String cls, String id) {
        JSONObject o = table(cls).get(id);
        switch (r.method) {
            case "GET":
                if (o == null) throw notFound();
                r.json(o);
                return true;
            case "PUT":
                JSONObject a = new JSONObject(true);
                if (o == null) {
                    o = create(cls, id, r.json());
                    a.put("objectId", id);
                    a.put("createdAt", o.getString("createdAt"));
                } else {
                    apply(o, r.json());
                    o.put("updatedAt", now());
                }
                a.put("updatedAt", o.getString("updatedAt"));
                r.json(a);
                return true;
            case "DELETE":
                table(cls).remove(id);
                r.json(new JSONObject());
                return true;
            default:
                return false;
        }
    }

    /** Sign-in stand-in: any username with a non-empty password; the user is created on first sign-in. */
    private JSONObject login(JSONObject body) {
        String name = body.getString("username"), pw = body.getString("password");
        if (name == null || name.isEmpty()) throw new Req.Fail(400, "Username is missing or empty.");
        if (pw == null || pw.isEmpty()) throw new Req.Fail(400, "Password is missing or empty.");
        // An existing user is returned whatever password was sent, and an unknown name is signed
        // up on the spot, whereas LeanCloud itself answers a wrong password or an unknown user
        // with an error.
        for (JSONObject u : table("_User").values()) if (name.equals(u.getString("username"))) return u;
        JSONObject fields = new JSONObject(true);
        fields.put("username", name);
        fields.put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
        return create("_User", null, fields);
    }

    private JSONObject create(String cls, String id, JSONObject fields) {
        JSONObject o = new JSONObject(true);
        o.put("objectId", id != null ? id : newId());
        String now = now();
        o.put("createdAt", now);
        o.put("updatedAt", now);
        apply(o, fields);
        table(cls).put(o.getString("objectId"), o);
        return o;
    }

    /** Merges fields; understands {"__op":"Delete"}, {"__op":"Increment","amount":n} and Add/AddUnique/Remove of "objects". */
    private void apply(JSONObject o, JSONObject fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String k = e.getKey();
            if (k.equals("objectId") || k.equals("createdAt") || k.equals("updatedAt")) continue;
            Object v = e.getValue();
            if (v == null) { // a removed field
                o.remove(k);
                continue;
            }
            String op = v instanceof JSONObject ? ((JSONObject) v).getString("__op") : null;
            if (op == null) {
                o.put(k, v);
                if (v instanceof JSONObject) resolveFile((JSONObject) v);
            } else if (op.equals("Delete")) {
                o.remove(k);
            } else if (op.equals("Increment")) {
                double n = o.getDoubleValue(k) + ((JSONObject) v).getDoubleValue("amount");
                o.put(k, n == Math.rint(n) ? (Object) (long) n : (Object) n);
            } else if (op.equals("Add") || op.equals("AddUnique") || op.equals("Remove")) {
                JSONArray list = o.getJSONArray(k) == null ? new JSONArray() : o.getJSONArray(k);
                for (Object x : ((JSONObject) v).getJSONArray("objects")) {
                    if (op.equals("Remove")) list.remove(x);
                    else if (op.equals("Add") || !list.contains(x)) list.add(x);
                }
                o.put(k, list);
            } else {
                // Other operations that LeanCloud accepts, such as AddRelation and RemoveRelation,
                // end here with a 400 instead of being applied.
                throw new Req.Fail(400, "unsupported __op " + op);
            }
        }
    }

    private void resolveFiles(JSONObject o) {
        for (Object v : o.values()) if (v instanceof JSONObject) resolveFile((JSONObject) v);
    }

    /** A file pointer gets its url (and name) from the stored file. */
    private void resolveFile(JSONObject v) {
        if ("File".equals(v.getString("__type")) && files.containsKey(v.getString("objectId"))) {
            v.put("url", fileUrl(v.getString("objectId")));
            v.putIfAbsent("name", fileNames.get(v.getString("objectId")));
        }
    }

    private static JSONObject parseWhere(String where) {
        if (where == null || where.trim().isEmpty()) return new JSONObject();
        try {
            return JSON.parseObject(where, Feature.OrderedField);
        } catch (RuntimeException e) {
            throw new Req.Fail(400, "where is not a JSON object");
        }
    }

    /** Field equality, plus $ne $in $nin $gt $gte $lt $lte $exists and $or. */
    static boolean matches(JSONObject o, JSONObject where) {
        for (Map.Entry<String, Object> e : where.entrySet()) {
            if (e.getKey().equals("$or")) {
                boolean any = false;
                for (Object w : (JSONArray) e.getValue()) any |= matches(o, (JSONObject) w);
                if (!any) return false;
                continue;
            }
            Object v = o.get(e.getKey()), c = e.getValue();
            boolean ops = c instanceof JSONObject && !((JSONObject) c).isEmpty()
                    && ((JSONObject) c).keySet().iterator().next().startsWith("$");
            if (!ops) {
                if (!same(v, c)) return false;
                continue;
            }
            for (Map.Entry<String, Object> op : ((JSONObject) c).entrySet()) {
                Object x = op.getValue();
                boolean ok;
                switch (op.getKey()) {
                    case "$ne": ok = !same(v, x); break;
                    case "$in": ok = contains((JSONArray) x, v); break;
                    case "$nin": ok = !contains((JSONArray) x, v); break;
                    case "$gt": ok = v != null && Req.compare(v, x) > 0; break;
                    case "$gte": ok = v != null && Req.compare(v, x) >= 0; break;
                    case "$lt": ok = v != null && Req.compare(v, x) < 0; break;
                    case "$lte": ok = v != null && Req.compare(v, x) <= 0; break;
                    case "$exists": ok = (v != null) == Boolean.TRUE.equals(x); break;
                    // Other query operators that LeanCloud supports, such as $regex or $all, end
                    // here with a 400 instead of filtering.
                    default: throw new Req.Fail(400, "unsupported operator " + op.getKey());
                }
                if (!ok) return false;
            }
        }
        return true;
    }

    private static boolean contains(JSONArray list, Object v) {
        for (Object x : list) if (same(v, x)) return true;
        return false;
    }

    /** Equality where numbers compare by value and pointers (objects with objectId) by objectId. */
    private static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        if (a instanceof JSONObject && b instanceof JSONObject && ((JSONObject) b).containsKey("objectId"))
            return ((JSONObject) b).get("objectId").equals(((JSONObject) a).get("objectId"));
        return a.equals(b);
    }

    private Map<String, JSONObject> table(String cls) {
        return classes.computeIfAbsent(cls, k -> new LinkedHashMap<>());
    }

    private static Req.Fail notFound() {
        return new Req.Fail(404, 101, "Object not found.");
    }

    static String fileUrl(String id) {
        return BASE + "/1.1/files/" + id + "/data";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static String now() {
        return ISO.format(Instant.now());
    }
}
