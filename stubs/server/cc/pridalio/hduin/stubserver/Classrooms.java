/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the free classrooms of the older
 * REST API (api.campus-app.example/rest/?classroom), from the seed data in stubs/data/classrooms.json.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

final class Classrooms implements StubServer.Host {
    private final JSONObject seed;

    Classrooms(JSONObject seed) {
        this.seed = seed;
    }

    /** POST /rest/?classroom: per building, the rooms with no class on today's weekday (1 = Monday). */
    @Override
    public boolean handle(Req r) {
        if (!r.is("POST,GET", "/rest/") || !r.params.containsKey("classroom")) return false;
        int today = LocalDate.now().getDayOfWeek().getValue();
        JSONObject free = new JSONObject(true);
        for (Object b : seed.getJSONArray("buildings")) free.put((String) b, new JSONArray());
        for (Object o : seed.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) o;
            if (!room.getJSONArray("busyDays").contains(today))
                free.getJSONArray(room.getString("building")).add(room.getString("room"));
        }
        r.json(free);
        return true;
    }
}
