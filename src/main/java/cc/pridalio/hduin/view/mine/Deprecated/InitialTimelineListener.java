/*
 * Receives the timeline JSON, stores it in the fragment's preferences through
 * DateUtil.toPreferenceData and passes control to loadCourses.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

final class InitialTimelineListener implements Response.Listener {

   final MineCurriculumFragment fragment;

   InitialTimelineListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Saves the timeline data and shows the week number from markTime field 0. It then loads
      // school times and courses, in that order.
      JSONObject object = (JSONObject) response;
      DateUtil.toPreferenceData(object);
      this.fragment.preferences.save(DateUtil.toPreferenceData(object));
      // split returns the whole string as field 0 when there is no comma, so index 0 always exists
      // for a non-null value.
      this.fragment.weekLabel.setText("第" + Preference.get(this.fragment.preferences, "markTime").split(",")[0] + "周");
      MineCurriculumFragment.loadCourses(this.fragment);
   }
}
