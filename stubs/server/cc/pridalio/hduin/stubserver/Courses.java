/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the course server at a fixed address
 * (203.0.113.18:3002, also named as 203.0.113.10:3002) behind the sit-in lessons screens: departments, the courses of a
 * department, search by course name, the filter form, and the classes of a course. Seed: stubs/data/rublesson.json.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Courses implements StubServer.Host {
    private final List<JSONObject> departments = new ArrayList<>();
    private final List<JSONObject> courses = new ArrayList<>();
    /** Class id -> its course; each class is one row of the server's lists. */
    private final Map<String, JSONObject> courseOfClass = new LinkedHashMap<>();
    private final Map<String, JSONObject> classes = new LinkedHashMap<>();

    Courses(JSONObject seed) {
        for (Object o : seed.getJSONArray("departments")) departments.add((JSONObject) o);
        for (Object o : seed.getJSONArray("courses")) {
            JSONObject course = (JSONObject) o;
            courses.add(course);
            for (Object c : course.getJSONArray("classes")) {
                JSONObject cl = (JSONObject) c;
                classes.put(cl.getString("id"), cl);
                courseOfClass.put(cl.getString("id"), course);
            }
        }
    }

    @Override
    public boolean handle(Req r) {
        if (r.is("GET", "/common/getDepartInfo")) {
            r.json(r.page(departments, 0));
        } else if (r.is("GET", "/common/getDepartCourseInfo")) {
            // one row per course of the department, with its first class and how many classes it has
            String department = required(r, "department");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject course : courses) {
                if (!course.getString("college").equals(department)) continue;
                JSONArray cls = course.getJSONArray("classes");
                JSONObject row = new JSONObject(true);
                row.put("id", cls.getJSONObject(0).getString("id"));
                row.put("class_id", course.getString("code"));
                row.put("class_name", course.getString("name"));
                row.put("attributes", course.getString("nature"));
                row.put("count", cls.size());
                rows.add(row);
            }
            r.json(r.page(rows, 0));
        } else if (r.is("GET", "/common/course_search")) {
            String keyword = required(r, "class_name").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : courseOfClass.entrySet()) {
                if (e.getValue().getString("name").toLowerCase(Locale.ROOT).contains(keyword)) rows.add(classRow(e.getKey()));
            }
            r.json(r.page(rows, 0));
        } else if (r.is("GET,POST", "/common/courseFilter")) {
            // every field may be empty, which does not filter: department (the college), attributes (the nature), time
            String department = optional(r, "department"), nature = optional(r, "attributes"), time = optional(r, "time");
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : courseOfClass.entrySet()) {
                JSONObject course = e.getValue();
                if (!department.isEmpty() && !course.getString("college").equals(department)) continue;
                if (!nature.isEmpty() && !course.getString("nature").equals(nature)) continue;
                if (!time.isEmpty() && !classes.get(e.getKey()).getString("time").contains(time)) continue;
                rows.add(classRow(e.getKey()));
            }
            r.json(r.page(rows, 0));
        } else if (r.is("GET", "/common/course_info")) {
            // the class with its course's fields, as a one-row array; an unknown id gives an empty array
            String id = required(r, "id");
            JSONArray rows = new JSONArray();
            JSONObject cl = classes.get(id);
            if (cl != null) {
                JSONObject course = courseOfClass.get(id);
                JSONObject row = new JSONObject(true);
                row.put("ID", id);
                row.put("KCMC", course.getString("name"));
                row.put("KCDM", course.getString("code"));
                row.put("XF", course.getString("credit"));
                row.put("KKXY", course.getString("college"));
                row.put("KCXZ", course.getString("nature"));
                row.put("SKDD", cl.getString("place"));
                row.put("TIME", cl.getString("time"));
                row.put("JSXM", cl.getString("teacher"));
                row.put("RL", cl.getIntValue("capacity"));
                row.put("RS", cl.getIntValue("enrolled"));
                rows.add(row);
            }
            r.json(rows);
        } else if (r.is("GET", "/common/all_course_info")) {
            String code = required(r, "class_id");
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : courseOfClass.entrySet()) {
                if (e.getValue().getString("code").equals(code)) rows.add(classRow(e.getKey()));
            }
            r.json(r.page(rows, 0));
        } else {
            return false;
        }
        return true;
    }

    /** A class as the lists give it: its id, the course code and name, the nature and the course's number of classes. */
    private JSONObject classRow(String id) {
        JSONObject course = courseOfClass.get(id);
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("class_id", course.getString("code"));
        row.put("class_name", course.getString("name"));
        row.put("KCXZ", course.getString("nature"));
        row.put("num", course.getJSONArray("classes").size());
        return row;
    }

    private static String required(Req r, String name) {
        String v = r.param(name);
        if (v == null) throw new Req.Fail(400, "parameter " + name + " is required");
        return v;
    }

    private static String optional(Req r, String name) {
        String v = r.param(name);
        return v == null ? "" : v.trim();
    }
}
