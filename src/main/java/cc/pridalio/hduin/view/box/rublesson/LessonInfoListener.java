/*
 * Turns one lesson detail response into a CollectLesson and appends it to the activity's shared
 * lessonItems. It then hands the whole list to the adapter again so the new row shows. Only the
 * first array element is read.
 */
package cc.pridalio.hduin.view.box.rublesson;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

final class LessonInfoListener<T> implements Response.Listener {
    final LessonDetailActivity activity;

    LessonInfoListener(LessonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONArray jsonArray = (JSONArray) obj;
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // If the array is empty or any of the six keys is missing, the exception comes before
            // the add, so no partial entry enters the list.
            CollectLesson temp = new CollectLesson();
            String string = jsonObject.getString("ID");
            temp.setId(string);
            string = jsonObject.getString("SKDD");
            temp.setPlace(string);
            string = jsonObject.getString("TIME");
            temp.setTime(string);
            string = jsonObject.getString("JSXM");
            temp.setTeacher(string);
            string = jsonObject.getString("RL");
            temp.setCapacity(string);
            string = jsonObject.getString("RS");
            temp.setEnrolled(string);
            this.activity.lessonItems.add(temp);
            this.activity.adapter.setData(this.activity.lessonItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
