/*
 * Stores each school-time entry of the response, then starts the semester schedule request.
 * SemesterScheduleListener and SemesterScheduleErrorListener handle the answer and reach the
 * fragment through this listener.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.SchoolTimeItem;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

final class SchoolTimeListener implements Response.Listener {

   final MineCurriculumFragment fragment;

   SchoolTimeListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Stores the school times, then requests the schedule. This request filters by semester as
      // well as school year, unlike the one made when school times already exist.
      JSONObject object = (JSONObject) response;

      for (int i = 0; i < object.length(); i++) {
         // Entries are keyed "1" up to the object's length, so three entries are read as "1", "2"
         // and "3". A missing key makes optJSONObject return null, which is passed to
         // toSchoolTimeItem unchanged.
         SchoolTimeItem item = DateUtil.toSchoolTimeItem(object.optJSONObject(String.valueOf(i + 1)));
         this.fragment.schoolTimeDao.insert(item);
      }

      // School year and semester are the third and fourth comma fields of markTime, so markTime
      // must hold at least four fields.
      HduInHTTP.getInstance(this.fragment.activity)
              .request("/hduapi/teaching/schedule/" + Preference.get(this.fragment.preferences, "staffId") + "?schoolyear="
              + Preference.get(this.fragment.preferences, "markTime").split(",")[2] + "&&semester="
              + Preference.get(this.fragment.preferences, "markTime").split(",")[3] + "&&per_page=100", this.fragment.tag,
              new SemesterScheduleListener(this), new SemesterScheduleErrorListener(this));
   }
}
