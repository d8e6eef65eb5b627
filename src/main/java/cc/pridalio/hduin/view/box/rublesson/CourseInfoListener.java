/*
 * Fills the lesson detail header from the course detail response. It copies six string fields from
 * the first element of the returned array into the activity's courseInfo. Five of them are then
 * shown in TextViews with fixed label prefixes. The id is stored but not shown.
 */
package cc.pridalio.hduin.view.box.rublesson;

import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

final class CourseInfoListener<T> implements Response.Listener {
    final LessonDetailActivity activity;

    CourseInfoListener(LessonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONArray jsonArray = (JSONArray) obj;
        try {
            // An empty array throws here, and a missing key throws at its getString. The catch
            // then stops the copying at that field, so fields already set keep their new values
            // and the rest keep their old ones. The TextViews below are filled even after such a
            // failure, showing whatever courseInfo holds.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Lesson curObj = this.activity.courseInfo;
            String string = jsonObject.getString("KCMC");
            curObj.setName(string);

            curObj = this.activity.courseInfo;
            string = jsonObject.getString("KCDM");
            curObj.setCode(string);

            curObj = this.activity.courseInfo;
            string = jsonObject.getString("ID");
            curObj.setId(string);

            curObj = this.activity.courseInfo;
            string = jsonObject.getString("XF");
            curObj.setCredit(string);

            curObj = this.activity.courseInfo;
            string = jsonObject.getString("KKXY");
            curObj.setCollege(string);

            curObj = this.activity.courseInfo;
            string = jsonObject.getString("KCXZ");
            curObj.setBelong(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_name)).setText(this.activity.courseInfo.name);
        ((TextView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_score)).setText("学分：" + this.activity.courseInfo.credit);
        ((TextView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_id)).setText("课程代码：" + this.activity.courseInfo.code);
        ((TextView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_belong)).setText("课程归属：" + this.activity.courseInfo.belong);
        ((TextView) this.activity.findCachedView(ResourceIds.ViewIds.lesson_unit)).setText("开课学院：" + this.activity.courseInfo.college);
    }
}
