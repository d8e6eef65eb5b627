package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

final class MineCurriculumFragment$11 implements Response.Listener {

   final MineCurriculumFragment this$0;

   MineCurriculumFragment$11(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Adds the fetched courses to the ones already stored. It then stops the spinner and
      // rebuilds both views with new adapters.
      JSONArray array = (JSONArray) response;

      for (int i = 0; i < array.length(); i++) {
         try {
            MyCourseItem item = DateUtil.toCourseItem(array.getJSONObject(i));
            this.this$0.courseDao.insert(item);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      this.this$0.refreshLayout.setRefreshing(false);
      this.this$0.refreshCourseViews();
   }
}
