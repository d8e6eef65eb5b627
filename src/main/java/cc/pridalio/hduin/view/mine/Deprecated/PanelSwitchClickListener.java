/*
 * Switches the curriculum fragment between its today panel and its week panel on each click,
 * choosing the branch from the fragment's viewMode field.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.view.View;

import cc.pridalio.hduin.android.R;

final class PanelSwitchClickListener implements View.OnClickListener {

   final MineCurriculumFragment fragment;

   PanelSwitchClickListener( MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick( View v) {
      // Switches between the two panels. From mode 0 it shows the week panel and toggle icon,
      // hides the week label and scrolls to the top. From mode 5 it shows the today panel and week
      // label. The tab texts swap each time.
      switch(this.fragment.viewMode) {
      case 0:
         this.fragment.todayTab.setText(this.fragment.getString(R.string.today_class));
         this.fragment.weekTab.setText(this.fragment.getString(R.string.class_in_a_week));
         this.fragment.weekPanel.setVisibility(View.VISIBLE);
         this.fragment.toggleIcon.setVisibility(View.VISIBLE);
         this.fragment.todayPanel.setVisibility(View.GONE);
         this.fragment.weekLabel.setVisibility(View.INVISIBLE);
         // Scrolls back to the top, so the week grid starts at its first section.
         this.fragment.scrollView.smoothScrollTo(0, 0);
         // viewMode is written last, so the next click takes the other branch. Any value other
         // than 0 or 5 makes clicks do nothing.
         this.fragment.viewMode = 5;
         return;
      case 5:
         this.fragment.todayTab.setText(this.fragment.getString(R.string.class_in_a_week));
         this.fragment.weekTab.setText(this.fragment.getString(R.string.today_class));
         // The week panel is hidden with INVISIBLE and keeps its space in the layout, while the
         // hidden today panel uses GONE.
         this.fragment.weekPanel.setVisibility(View.INVISIBLE);
         this.fragment.toggleIcon.setVisibility(View.INVISIBLE);
         this.fragment.todayPanel.setVisibility(View.VISIBLE);
         this.fragment.weekLabel.setVisibility(View.VISIBLE);
         this.fragment.viewMode = 0;
         return;
      default:
         return;
      }
   }
}
