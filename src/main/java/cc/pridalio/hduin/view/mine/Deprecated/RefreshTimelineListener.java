/*
 * Handles a successful timeline refresh for MineCurriculumFragment. The response is stored as
 * preference data, the week label is redrawn from the stored markTime, and the fragment's static
 * refreshSchedule then reloads the courses of that term.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

final class RefreshTimelineListener implements Response.Listener {

   final MineCurriculumFragment fragment;

   RefreshTimelineListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // The new markTime must be saved before refreshSchedule runs, because it reads the school
      // year and semester from it.
      JSONObject object = (JSONObject) response;
      this.fragment.preferences.save(DateUtil.toPreferenceData(object));
      // The week number is the first comma field of markTime, so a stored "3,..." shows "第3周".
      this.fragment.weekLabel.setText("第" + Preference.get(this.fragment.preferences, "markTime").split(",")[0] + "周");
      MineCurriculumFragment.refreshSchedule(this.fragment);
   }
}
