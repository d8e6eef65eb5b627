package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

final class MineCurriculumFragment$9$1 implements Response.Listener {

   final MineCurriculumFragment$9 this$1;

   MineCurriculumFragment$9$1(MineCurriculumFragment$9 listener) {
      this.this$1 = listener;
   }

   @Override
   public final void onResponse(Object response) {
      // Inserts the fetched courses without clearing the table first. It then stops the spinner
      // and rebuilds both views from the database. A malformed element is skipped.
      JSONArray array = (JSONArray) response;

      for (int i = 0; i < array.length(); i++) {
         try {
            MyCourseItem item = DateUtil.toCourseItem(array.getJSONObject(i));
            this.this$1.this$0.courseDao.insert(item);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      this.this$1.this$0.refreshLayout.setRefreshing(false);
      this.this$1.this$0.refreshCourseViews();
   }
}
