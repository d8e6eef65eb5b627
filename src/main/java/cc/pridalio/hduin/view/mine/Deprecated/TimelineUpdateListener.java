/*
 * Applies a fetched timeline to MineCurriculumFragment: the response is saved as preference data,
 * and the week label is then redrawn from what was saved.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

final class TimelineUpdateListener implements Response.Listener {

   final MineCurriculumFragment fragment;

   TimelineUpdateListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Saves the timeline data and updates the week label only; no course request follows.
      JSONObject object = (JSONObject) response;
      this.fragment.preferences.save(DateUtil.toPreferenceData(object));
      // The label is read back after the save, so it shows the stored first comma field of
      // markTime; for example, "3,..." gives "第3周".
      this.fragment.weekLabel.setText("第" + Preference.get(this.fragment.preferences, "markTime").split(",")[0] + "周");
   }
}
