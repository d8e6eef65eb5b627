/*
 * Switches the fragment's SwipeRefreshLayout on or off on every scroll event, according to the
 * MineScrollView position.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.widget.mine.MineScrollView;

final class CourseScrollListener implements MineScrollView.ScrollListener {

   final MineCurriculumFragment fragment;

   CourseScrollListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onScroll(int scrollY) {
      // Pull-to-refresh is enabled only at the top, so dragging down mid-list scrolls the list
      // instead of refreshing.
      if(scrollY == 0) {
         this.fragment.refreshLayout.setEnabled(true);
      } else {
         this.fragment.refreshLayout.setEnabled(false);
      }

   }
}
