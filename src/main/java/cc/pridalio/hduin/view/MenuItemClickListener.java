/*
 * Opens a screen for each entry in the side menu list.
 */
package cc.pridalio.hduin.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.pridalio.hduin.view.drawer.AboutActivity;
import cc.pridalio.hduin.view.drawer.SettingsActivity;

import com.avos.avoscloud.feedback.FeedbackAgent;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity mainActivity;

    MenuItemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 is the header view the activity adds above the menu, so items start at 1.
        // Position 1 opens settings, 2 opens the feedback thread and 3 opens the about screen. Any
        // other position does nothing.
        switch (position) {
            case 1:
                mainActivity.startActivity(new Intent(mainActivity, SettingsActivity.class));
                break;
            case 2:
                new FeedbackAgent(mainActivity).startDefaultThreadActivity();
                break;
            case 3:
                mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
                break;
        }
    }
}
