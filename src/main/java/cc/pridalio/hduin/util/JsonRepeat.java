package cc.pridalio.hduin.util;

import cc.pridalio.hduin.view.box.rublesson.Lesson;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for the course server's lists, which hold one row per class: rows of the same course
 * (or class) are cut to the first, and lessons are split into professional and public ones.
 */
public final class JsonRepeat {
    /** The course nature of public elective lessons (公选课); every other nature is professional. */
    public static final String PUBLIC_NATURE = "通识选修";

    private JsonRepeat() {
    }

    /**
     * Keeps the first row of each key, in order: by = 1 compares "id" (the same class twice), any
     * other value "class_id" (classes of the same course). No array (an empty body) gives no rows.
     */
    public static JSONArray removeDuplicates(JSONArray array, int by) {
        String key = by == 1 ? "id" : "class_id";
        Set<String> seen = new HashSet<>();
        JSONArray rows = new JSONArray();
        if (array == null) {
            return rows;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (seen.add(String.valueOf(row.get(key)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One row per course. */
    public static JSONArray removeDuplicates(JSONArray array) {
        return removeDuplicates(array, 2);
    }

    public static JSONArray removeRepeat(JSONArray array) {
        return removeDuplicates(array);
    }

    /** type 1: the professional lessons; type 2: the public elective ones (by their nature). */
    public static ArrayList<Lesson> separate(ArrayList<Lesson> lessons, int type) {
        ArrayList<Lesson> part = new ArrayList<>();
        for (Lesson lesson : lessons) {
            boolean isPublic = PUBLIC_NATURE.equals(lesson.getAttributes().trim());
            if (isPublic == (type == 2)) {
                part.add(lesson);
            }
        }
        return part;
    }
}
