/*
 * Stand-in backend, part of the replacement for the app's own API (api.hduin.example): the teaching schedule of a
 * student, from the seed data in stubs/data/schedule.json. Not the real service.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Teaching {
    private final Campus campus;
    private final JSONObject schedules;

    Teaching(Campus campus, JSONObject schedules) {
        this.campus = campus;
        this.schedules = schedules;
    }

    /**
     * {@code /teaching/schedule/{staffId}} (also under /hduapi): the token's own courses, those of school year
     * {@code schoolyear} and semester {@code semester} when given, ordered by weekday and first section; paged by
     * page/per_page or skip/limit.
     */
    boolean api(Req r) {
        if (r.path.startsWith("/hduapi/")) r.path = r.path.substring(7);
        String t = r.tail("GET", "/teaching/schedule");
        if (t == null) return false;
        JSONArray all = schedules.getJSONArray(campus.own(r, t));
        String year = r.param("schoolyear"), semester = r.param("semester");
        List<JSONObject> courses = new ArrayList<>();
        if (all != null) {
            for (Object o : all) {
                JSONObject c = (JSONObject) o;
                if (year != null && !year.isEmpty() && !year.equals(c.getString("schoolYear"))) continue;
                if (semester != null && !semester.isEmpty() && !semester.equals(c.getString("semester"))) continue;
                courses.add(c);
            }
        }
        Req.sort(courses, "weekday,startSection");
        r.json(r.page(courses, 0));
        return true;
    }
}
