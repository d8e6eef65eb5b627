package cc.pridalio.hduin.view.mine.Deprecated;

import android.view.View;

import cc.pridalio.hduin.android.R;

final class PanelSwitchClickListener implements View.OnClickListener {

   final MineCurriculumFragment this$0;

   PanelSwitchClickListener( MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onClick( View v) {
      // Switches between the two panels. Visibility values 0, 4 and 8 are VISIBLE, INVISIBLE and
      // GONE. From mode 0 it shows the week panel and toggle icon, hides the week label and
      // scrolls to the top. From mode 5 it shows the today panel and week label. The tab texts
      // swap each time.
      switch(((MineCurriculumFragment)this.this$0).viewMode) {
      case 0:
         this.this$0.todayTab.setText(this.this$0.getString(R.string.today_class));
         this.this$0.weekTab.setText(this.this$0.getString(R.string.class_in_a_week));
         this.this$0.weekPanel.setVisibility(0);
         this.this$0.toggleIcon.setVisibility(0);
         this.this$0.todayPanel.setVisibility(8);
         this.this$0.weekLabel.setVisibility(4);
         this.this$0.scrollView.smoothScrollTo(0, 0);
         ((MineCurriculumFragment)this.this$0).viewMode = 5;
         return;
      case 5:
         this.this$0.todayTab.setText(this.this$0.getString(R.string.class_in_a_week));
         this.this$0.weekTab.setText(this.this$0.getString(R.string.today_class));
         this.this$0.weekPanel.setVisibility(4);
         this.this$0.toggleIcon.setVisibility(4);
         this.this$0.todayPanel.setVisibility(0);
         this.this$0.weekLabel.setVisibility(0);
         ((MineCurriculumFragment)this.this$0).viewMode = 0;
         return;
      default:
         return;
      }
   }
}
