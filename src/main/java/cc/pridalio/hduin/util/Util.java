/*
 * Holds one static parser that reads lesson JSON with opt getters, so a missing key yields "" or 0
 * instead of throwing, and looks the select code up in the DAO once per lesson without ever
 * writing to it.
 */
package cc.pridalio.hduin.util;

import cc.pridalio.hduin.dao.SelectLessonItem;
import cc.pridalio.hduin.dao.SelectLessonItemDao;

import org.json.JSONObject;

/** Parsing of the course selection API's answers. */
public final class Util {
    private Util() {
    }

    /**
     * A lesson of /selection/... ({select_code, name, teacher, place, time, total, selected_num,
     * category}). The star is not sent by the server: it is taken from the row stored under the same
     * select code, so that reloading a list keeps the student's stars.
     */
    public static SelectLessonItem parseLesson(JSONObject object, SelectLessonItemDao dao) {
        String selectCode = object.optString("select_code");
        SelectLessonItem stored = dao.load(selectCode);
        // getCollected may be null; Boolean.TRUE.equals treats that as unstarred, just as it
        // treats a missing row.
        return new SelectLessonItem(selectCode, object.optString("name"), object.optString("teacher"),
                object.optString("place"), object.optString("time"), object.optInt("total"),
                object.optInt("selected_num"), object.optString("category"),
                stored != null && Boolean.TRUE.equals(stored.getCollected()));
    }
}
