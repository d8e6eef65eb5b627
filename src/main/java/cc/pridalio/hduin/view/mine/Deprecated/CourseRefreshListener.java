/*
 * Starts the curriculum refresh chain on a pull, guarded by the fragment's static refreshing flag
 * so that only one chain runs at a time.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.widget.SwipeRefreshLayout;

final class CourseRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

   final MineCurriculumFragment fragment;

   CourseRefreshListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onRefresh() {
      // Ignores pulls while a refresh chain is running; that chain's callbacks clear the flag.
      if(!MineCurriculumFragment.refreshing) {
         // Set before the request starts, so a second pull during it is ignored.
         MineCurriculumFragment.refreshing = true;
         MineCurriculumFragment.updateMarkDateWithRefresh(this.fragment);
      }

   }
}
