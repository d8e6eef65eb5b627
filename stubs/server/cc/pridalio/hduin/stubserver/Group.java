/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the group forum (flarum.example),
 * its JSON:API (latest discussions, paged; forum accounts for students) and its sign-in page, from the seed data in
 * stubs/data/group.json. Accounts registered here are kept for the life of the server.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Group implements StubServer.Host {
    static final int MAX_PAGE = 50;
    private static final String USERNAME = "[A-Za-z0-9-]{3,30}";
    private static final String EMAIL = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}";

    private final Campus campus;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>(), tags = new LinkedHashMap<>();
    private final List<JSONObject> discussions = new ArrayList<>();

    Group(Campus campus, JSONObject seed) {
        this.campus = campus;
        for (Object o : seed.getJSONArray("users")) users.put(((JSONObject) o).getIntValue("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("tags")) tags.put(((JSONObject) o).getIntValue("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("discussions")) {
            // what a discussion shows comes from its posts: the first one starts it, the last one is the latest reply
            JSONObject d = (JSONObject) o;
            JSONArray posts = d.getJSONArray("posts");
            JSONObject first = posts.getJSONObject(0), last = posts.getJSONObject(posts.size() - 1);
            d.put("commentsCount", posts.size());
            d.put("startUser", first.getIntValue("user"));
            d.put("startTime", first.getString("time"));
            d.put("lastUser", last.getIntValue("user"));
            d.put("lastTime", last.getString("time"));
            discussions.add(d);
        }
        Req.sort(discussions, "-lastTime");
    }

    @Override
    public boolean handle(Req r) {
        if (r.is("GET", "/api/discussions")) {
            r.json(latest(r));
        } else if (r.is("POST", "/api/hduin/users")) {
            register(r);
        } else if (r.is("GET", "/auth/hduin")) {
            signIn(r);
        } else {
            return false;
        }
        return true;
    }

    /** The discussions, latest reply first, page[number] (from 1) of page[size]; the users and tags they name are included. */
    private JSONObject latest(Req r) {
        int size = Math.min(MAX_PAGE, Math.max(1, r.intParam("page[size]", 20)));
        int number = Math.max(1, r.intParam("page[number]", 1));
        int from = Math.min(discussions.size(), (number - 1) * size), to = Math.min(discussions.size(), from + size);
        JSONArray data = new JSONArray();
        Map<String, JSONObject> included = new LinkedHashMap<>();
        for (JSONObject d : discussions.subList(from, to)) {
            JSONObject attributes = new JSONObject(true);
            for (String k : new String[]{"title", "commentsCount", "startTime", "lastTime"}) attributes.put(k, d.get(k));
            JSONObject relationships = new JSONObject(true);
            relationships.put("startUser", one(user(d.getIntValue("startUser"), included)));
            relationships.put("lastUser", one(user(d.getIntValue("lastUser"), included)));
            JSONArray tagRefs = new JSONArray();
            for (Object id : d.getJSONArray("tags")) tagRefs.add(tag((Integer) id, included));
            JSONObject many = new JSONObject(true);
            many.put("data", tagRefs);
            relationships.put("tags", many);
            data.add(resource("discussions", d.getIntValue("id"), attributes, relationships));
        }
        JSONObject links = new JSONObject(true);
        links.put("first", "http://flarum.example/api/discussions?page[number]=1&page[size]=" + size);
        if (to < discussions.size())
            links.put("next", "http://flarum.example/api/discussions?page[number]=" + (number + 1) + "&page[size]=" + size);
        JSONObject doc = new JSONObject(true);
        doc.put("links", links);
        doc.put("data", data);
        doc.put("included", new JSONArray(new ArrayList<>(included.values())));
        return doc;
    }

    /**
     * A forum account for the signed-in student: 401 without a valid token, 409 when the student has one already,
     * 422 when the name or e-mail is taken or malformed; else 201 and the new user.
     */
    private void register(Req r) {
        String staffId = campus.staffOf(r.token());
        if (staffId == null) throw new Req.Fail(401, "invalid or missing token");
        JSONObject data = r.json().getJSONObject("data");
        JSONObject attributes = data == null ? null : data.getJSONObject("attributes");
        String username = attributes == null ? null : attributes.getString("username");
        String email = attributes == null ? null : attributes.getString("email");
        if (username == null || !username.matches(USERNAME)) throw new Req.Fail(422, "invalid username");
        if (email == null || !email.matches(EMAIL)) throw new Req.Fail(422, "invalid email");
        for (JSONObject u : users.values()) {
            if (staffId.equals(u.getString("staffId"))) throw new Req.Fail(409, "this student has an account already");
            if (username.equalsIgnoreCase(u.getString("username")) || email.equalsIgnoreCase(u.getString("email")))
                throw new Req.Fail(422, "username or email already taken");
        }
        JSONObject u = new JSONObject(true);
        u.put("id", users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1);
        u.put("username", username);
        u.put("email", email);
        u.put("avatarUrl", null);
        u.put("staffId", staffId);
        u.put("joinTime", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        users.put(u.getIntValue("id"), u);
        JSONObject out = new JSONObject(true);
        JSONObject shown = new JSONObject(true);
        for (String k : new String[]{"username", "avatarUrl", "joinTime"}) shown.put(k, u.get(k));
        out.put("data", resource("users", u.getIntValue("id"), shown, null));
        r.json(201, out);
    }

    /** The forum's start page for the student holding the access token: signed in as the student's account. */
    private void signIn(Req r) {
        String staffId = campus.staffOf(r.param("accessToken"));
        if (staffId == null) {
            r.html(401, page("登录失败", "<p>登录已过期,请重新登录</p>"));
            return;
        }
        JSONObject me = null;
        for (JSONObject u : users.values()) if (staffId.equals(u.getString("staffId"))) me = u;
        StringBuilder body = new StringBuilder(me == null ? "<p>游客</p>" : "<p>" + Req.escape(me.getString("username")) + "</p>");
        body.append("<ul>");
        for (JSONObject d : discussions) body.append("<li>").append(Req.escape(d.getString("title"))).append("</li>");
        r.html(200, page("杭电小组", body.append("</ul>").toString()));
    }

    private JSONObject user(int id, Map<String, JSONObject> included) {
        JSONObject u = users.get(id), attributes = new JSONObject(true);
        attributes.put("username", u.getString("username"));
        attributes.put("avatarUrl", u.getString("avatarUrl"));
        included.put("users/" + id, resource("users", id, attributes, null));
        return ref("users", id);
    }

    private JSONObject tag(int id, Map<String, JSONObject> included) {
        JSONObject t = tags.get(id), attributes = new JSONObject(true);
        attributes.put("name", t.getString("name"));
        attributes.put("color", t.getString("color"));
        included.put("tags/" + id, resource("tags", id, attributes, null));
        return ref("tags", id);
    }

    private static JSONObject resource(String type, int id, JSONObject attributes, JSONObject relationships) {
        JSONObject o = ref(type, id);
        o.put("attributes", attributes);
        if (relationships != null) o.put("relationships", relationships);
        return o;
    }

    private static JSONObject ref(String type, int id) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("id", String.valueOf(id));
        return o;
    }

    private static JSONObject one(JSONObject ref) {
        JSONObject o = new JSONObject(true);
        o.put("data", ref);
        return o;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }
}
