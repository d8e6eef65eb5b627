package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

final class MineCurriculumFragment$6 implements Response.Listener {

   final MineCurriculumFragment this$0;

   MineCurriculumFragment$6(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Saves the timeline data and updates the week label only; no course request follows.
      JSONObject object = (JSONObject) response;
      this.this$0.preferences.save(DateUtil.toPreferenceData(object));
      this.this$0.weekLabel.setText("第" + Preference.get(this.this$0.preferences, "markTime").split(",")[0] + "周");
   }
}
