/*
 * Stand-in backend, part of the replacement for the app's own API (api.hduin.example, also under /hduapi): the
 * school's section times, and a student's exam arrangement and current grades, from the seed data in
 * stubs/data/exam.json. Not the real service.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Exams {
    private final Campus campus;
    private final JSONObject data;

    Exams(Campus campus, JSONObject data) {
        this.campus = campus;
        this.data = data;
    }

    /**
     * {@code /public/schooltime/}: the section times keyed by section number ("1" .. "12"); no token needed.
     * {@code /exam/schedule/{staffId}}: the token's own exams of the latest term that has any.
     * {@code /exam/grade_current/{staffId}}: the token's own grades of the latest term that has any.
     * A student with none gets 204 No Content instead of a list (how this API says "nothing yet").
     */
    boolean handle(Req r) {
        if (r.path.startsWith("/hduapi/")) r.path = r.path.substring(7);
        String t;
        if (r.tail("GET", "/public/schooltime") != null) {
            JSONObject o = new JSONObject(true);
            for (Object s : data.getJSONArray("schoolTime")) o.put(((JSONObject) s).getString("section"), s);
            r.json(o);
        } else if ((t = r.tail("GET", "/exam/schedule")) != null) {
            answer(r, latestTerm(records(campus.own(r, t), "exams")));
        } else if ((t = r.tail("GET", "/exam/grade_current")) != null) {
            answer(r, latestTerm(records(campus.own(r, t), "grades")));
        } else {
            return false;
        }
        return true;
    }

    private static void answer(Req r, List<JSONObject> rows) {
        if (rows.isEmpty()) {
            r.status = 204;
        } else {
            r.json(rows);
        }
    }

    private List<JSONObject> records(String staffId, String kind) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject s = data.getJSONObject("students").getJSONObject(staffId);
        JSONArray a = s == null ? null : s.getJSONArray(kind);
        if (a != null) for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    /** The rows of the latest school year and semester among them, in seed order. */
    private static List<JSONObject> latestTerm(List<JSONObject> rows) {
        String latest = "";
        for (JSONObject o : rows) if (term(o).compareTo(latest) > 0) latest = term(o);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows) if (term(o).equals(latest)) l.add(o);
        return l;
    }

    private static String term(JSONObject o) {
        return o.getString("schoolYear") + "/" + o.getString("semester");
    }
}
