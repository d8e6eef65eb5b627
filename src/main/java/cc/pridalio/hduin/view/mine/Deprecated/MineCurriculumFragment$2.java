package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class MineCurriculumFragment$2 implements Response.Listener {

   final MineCurriculumFragment this$0;

   MineCurriculumFragment$2(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Final step of pull-to-refresh. The course table is emptied before inserting, so it then
      // holds only this response. A malformed element is skipped and the rest are still inserted.
      JSONArray array = (JSONArray) response;
      this.this$0.courseDao.deleteAll();

      for (int i = 0; i < array.length(); i++) {
         try {
            MyCourseItem item = DateUtil.toCourseItem(array.getJSONObject(i));
            this.this$0.courseDao.insert(item);
            array.get(i).toString();
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // Both views are refilled in place and are created only if missing. The static refreshing
      // flag is cleared last so another pull can start.
      if (this.this$0.todayAdapter == null) {
         this.this$0.todayAdapter = new CourseListAdapter(this.this$0.activity, this.this$0.getTodayCourses(), this.this$0.courseListContainer);
      }

      List<MyCourseItem> courses = this.this$0.todayAdapter.courses;
      courses.clear();
      courses.addAll(0, this.this$0.getTodayCourses());
      this.this$0.todayAdapter.notifyDataSetChanged();
      if (this.this$0.weekAdapter == null) {
         this.this$0.weekAdapter = new CourseHeaderView(this.this$0.activity, this.this$0.summaryLayout, this.this$0.summaryLabel, this.this$0.getWeekCourses(), this.this$0.preferences);
      }

      this.this$0.weekAdapter.reset();
      List<MyCourseItem> weekCourses = this.this$0.weekAdapter.weekCourses;
      weekCourses.clear();
      weekCourses.addAll(0, this.this$0.getWeekCourses());
      this.this$0.weekAdapter.update();
      MineCurriculumFragment.refreshing = false;
      this.this$0.refreshLayout.setRefreshing(false);
   }
}
