package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

final class MineCurriculumFragment$4 implements Response.Listener {

   final MineCurriculumFragment this$0;

   MineCurriculumFragment$4(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // The new markTime must be saved before refreshSchedule runs, because it reads the school
      // year and semester from it.
      JSONObject object = (JSONObject) response;
      this.this$0.preferences.save(DateUtil.toPreferenceData(object));
      this.this$0.weekLabel.setText("第" + Preference.get(this.this$0.preferences, "markTime").split(",")[0] + "周");
      MineCurriculumFragment.refreshSchedule(this.this$0);
   }
}
