/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: course selection on the app's own
 * API (api.hduin.example /selection/...), from the seed stubs/data/lessons.json. Lessons of category "公选课" are
 * public lessons, all others PE lessons (category = the sport). Stars and selections are kept per student.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Selection {
    static final String OK = "选课成功", SELECTED = "已选过该课程", FULL = "人数已满", LIMIT = "超出选课门数上限",
            UNKNOWN = "课程不存在";
    private static final String PUBLIC = "公选课";

    private final Campus campus;
    /** select_code -> lesson (selected_num is kept up to date) */
    private final Map<String, JSONObject> lessons = new LinkedHashMap<>();
    private final JSONObject limits;
    /** staffId -> select codes */
    private final Map<String, Set<String>> selected = new HashMap<>(), stars = new HashMap<>();

    Selection(Campus campus, JSONObject seed) {
        this.campus = campus;
        this.limits = seed.getJSONObject("limits");
        for (Object o : seed.getJSONArray("lessons")) {
            JSONObject l = (JSONObject) o;
            lessons.put(l.getString("select_code"), l);
        }
        JSONObject students = seed.getJSONObject("students");
        for (String id : students.keySet()) {
            for (Object c : students.getJSONObject(id).getJSONArray("selected")) choose(id, (String) c);
            codes(stars, id).addAll(students.getJSONObject(id).getJSONArray("stars").toJavaList(String.class));
        }
    }

    boolean handle(Req r) {
        String t;
        if ((t = r.tail("GET,POST", "/selection/courses")) != null && (t.equals("pe") || t.equals("public"))) {
            String me = campus.student(r);
            if (r.method.equals("GET")) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject l : lessons.values()) if (kind(l).equals(t)) list.add(l);
                r.json(list);
            } else if (t.equals("pe")) {
                // one lesson, as a form: {select_code} -> {code: result}
                String code = need(r.param("select_code"));
                r.json(result(code, select(me, code)));
            } else {
                // a JSON array of {select_code} -> one {code: result} each
                JSONArray answer = new JSONArray();
                for (String code : bodyCodes(r)) answer.add(result(code, select(me, code)));
                r.json(answer);
            }
        } else if (r.is("GET", "/selection/selected")) {
            r.json(lessonsOf(codes(selected, campus.student(r))));
        } else if ((t = r.tail("DELETE", "/selection/selected")) != null && !t.isEmpty()) {
            String me = campus.student(r);
            if (!codes(selected, me).remove(t)) throw new Req.Fail(404, "not selected: " + t);
            JSONObject l = lessons.get(t);
            l.put("selected_num", l.getIntValue("selected_num") - 1);
            r.json(l);
        } else if (r.is("GET", "/selection/stars")) {
            r.json(lessonsOf(codes(stars, campus.student(r))));
        } else if (r.is("POST", "/selection/stars")) {
            String me = campus.student(r), code = need(r.param("select_code"));
            if (!lessons.containsKey(code)) throw new Req.Fail(404, "no lesson " + code);
            codes(stars, me).add(code);
            r.json(lessons.get(code));
        } else if ((t = r.tail("DELETE", "/selection/stars")) != null && !t.isEmpty()) {
            if (!codes(stars, campus.student(r)).remove(t)) throw new Req.Fail(404, "not starred: " + t);
            JSONObject o = new JSONObject(true);
            o.put("select_code", t);
            r.json(o);
        } else if (r.is("PUT", "/selection/stars")) {
            // {action: submit}: every starred lesson is selected, one {code: result} each
            String me = campus.student(r);
            if (!"submit".equals(r.param("action"))) throw new Req.Fail(400, "unknown action " + r.param("action"));
            JSONArray answer = new JSONArray();
            for (String code : new ArrayList<>(codes(stars, me))) answer.add(result(code, select(me, code)));
            r.json(answer);
        } else {
            return false;
        }
        return true;
    }

    /** Selects a lesson for a student, or says why not: unknown, chosen before, full, or the kind's limit reached. */
    private String select(String staffId, String code) {
        JSONObject l = lessons.get(code);
        if (l == null) return UNKNOWN;
        Set<String> mine = codes(selected, staffId);
        if (mine.contains(code)) return SELECTED;
        if (l.getIntValue("selected_num") >= l.getIntValue("total")) return FULL;
        int sameKind = 0;
        for (String c : mine) if (kind(lessons.get(c)).equals(kind(l))) sameKind++;
        if (sameKind >= limits.getIntValue(kind(l))) return LIMIT;
        choose(staffId, code);
        return OK;
    }

    private void choose(String staffId, String code) {
        codes(selected, staffId).add(code);
        JSONObject l = lessons.get(code);
        l.put("selected_num", l.getIntValue("selected_num") + 1);
    }

    private List<JSONObject> lessonsOf(Set<String> codes) {
        List<JSONObject> list = new ArrayList<>();
        for (String c : codes) if (lessons.containsKey(c)) list.add(lessons.get(c));
        return list;
    }

    private static List<String> bodyCodes(Req r) {
        List<String> list = new ArrayList<>();
        String text = r.text().trim();
        if (!text.startsWith("[")) throw new Req.Fail(400, "expected a JSON array of {select_code}");
        for (Object o : JSON.parseArray(text)) list.add(need(((JSONObject) o).getString("select_code")));
        return list;
    }

    private static JSONObject result(String code, String message) {
        JSONObject o = new JSONObject(true);
        o.put(code, message);
        return o;
    }

    private static String need(String code) {
        if (code == null || code.isEmpty()) throw new Req.Fail(400, "select_code missing");
        return code;
    }

    private static String kind(JSONObject lesson) {
        return PUBLIC.equals(lesson.getString("category")) ? "public" : "pe";
    }

    private static Set<String> codes(Map<String, Set<String>> byStudent, String staffId) {
        return byStudent.computeIfAbsent(staffId, k -> new LinkedHashSet<>());
    }
}
