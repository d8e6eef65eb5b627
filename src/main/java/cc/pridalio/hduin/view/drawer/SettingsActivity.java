/*
 * Runs the settings screen, with two push switches and a direct-tip checkbox, each saved as a
 * boolean in the inherited preference store. onCreate builds the switches list, makes this
 * activity the click listener of all three controls and restores their states, using true where
 * nothing is stored. onClick writes the new value and, for a switch, subscribes to or unsubscribes
 * from its push topic, then saves the current installation in the background. The grades switch
 * also shows or hides a hint text. onClick depends on onCreate having built the switches list
 * first.
 */
package cc.pridalio.hduin.view.drawer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.util.PushTopicUtil;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.drawer.notifications.NotificationsDetailActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private HashMap viewCache;
    /**
     * Index order is fixed in onCreate: 0 is the news-push switch and 1 is the grades switch.
     * onClick reads them by these indexes.
     */
    public List<? extends Switch> switches;
    /**
     * Fetched when the activity is constructed. It is saved again after every topic change made in
     * onClick.
     */
    private AVInstallation installation = AVInstallation.getCurrentInstallation();

    /**
     * INVISIBLE keeps the text's space in the layout while it is hidden.
     */
    private final void updateHideVisibility(boolean show) {
        // Callers pass the negation of the grades state, so the text shows only while grade pushes
        // are off.
        if (show) {
            TextView textView = (TextView) findCachedView(ViewIds.hide);
            if (textView == null) {
                Intrinsics.throwNpe();
            }
            textView.setVisibility(View.VISIBLE);
            return;
        }
        TextView textView = (TextView) findCachedView(ViewIds.hide);
        if (textView == null) {
            Intrinsics.throwNpe();
        }
        textView.setVisibility(View.INVISIBLE);
    }

    // Looks each view up once and caches it by id.
    private View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return (View) view;
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            Intrinsics.throwNpe();
        }
        // Cases use the R.id constants. Any other id falls to default and changes nothing.
        switch (view.getId()) {
            case R.id.acceptGrades:
                if (this.switches == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switches");
                }
                this.preference.putBoolean("acceptGrades", ((Switch) this.switches.get(1)).isChecked());
                // The branch reads back the value just stored rather than the switch itself.
                if (this.preference.getBoolean("acceptGrades", true)) {
                    PushTopicUtil.subscribe((Context) this, "Score", NotificationsDetailActivity.class);
                    this.installation.saveInBackground(new SaveCallback() {
                        @Override
                        public final void done(AVException e) {
                            if (e != null) {
                                // The string is built and dropped, so a failed save leaves the
                                // screen and the stored preference unchanged.
                                e.toString();
                            }
                        }
                    });
                } else {
                    PushTopicUtil.unsubscribe((Context) this, "Score");
                    // The unsubscribe path saves without a callback, so its result is not
                    // observed.
                    this.installation.saveInBackground();
                }
                if (this.switches == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switches");
                }
                // Example: turning grades off gives isChecked false, so show is true and the hint
                // becomes VISIBLE; turning it back on makes it INVISIBLE.
                updateHideVisibility(!((Switch) this.switches.get(1)).isChecked());
                return;
            case R.id.acceptNewsPush:
                if (this.switches == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switches");
                }
                // The news switch follows the same steps with topic "Breaking" but leaves the hint
                // text alone.
                this.preference.putBoolean("acceptNewsPush", ((Switch) this.switches.get(0)).isChecked());
                if (this.preference.getBoolean("acceptNewsPush", true)) {
                    PushTopicUtil.subscribe((Context) this, "Breaking", NotificationsDetailActivity.class);
                    this.installation.saveInBackground(new SaveCallback() {
                        @Override
                        public final void done(AVException e) {
                            if (e != null) {
                                e.toString();
                            }
                        }
                    });
                    return;
                }
                PushTopicUtil.unsubscribe((Context) this, "Breaking");
                this.installation.saveInBackground();
                return;
            case R.id.directTipGrades:
                Preference preference = this.preference;
                CheckBox checkBox = (CheckBox) findCachedView(ViewIds.directTipGrades);
                if (checkBox == null) {
                    Intrinsics.throwNpe();
                }
                // Only the stored flag changes, with no topic or installation update.
                preference.putBoolean("directTipGrades", checkBox.isChecked());
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.drawer_settings);
        // The list must be built before the listeners fire or the states below are restored, since
        // both read it by index.
        this.switches = CollectionsKt.listOf(new Switch[]{(Switch) findCachedView(ViewIds.acceptNewsPush), (Switch) findCachedView(ViewIds.acceptGrades)});
        ((Switch) findCachedView(ViewIds.acceptNewsPush)).setOnClickListener((View.OnClickListener) this);
        ((Switch) findCachedView(ViewIds.acceptGrades)).setOnClickListener((View.OnClickListener) this);
        ((CheckBox) findCachedView(ViewIds.directTipGrades)).setOnClickListener((View.OnClickListener) this);
        Sdk15ListenersKt.onClick((ImageView) findCachedView(ViewIds.toolbar_back), (Function1<View, Unit>) v -> {
            finish();
            return Unit.INSTANCE;
        });
        ((TextView) findCachedView(ViewIds.toolbar_title)).setText(getString(R.string.menu_setting));
        List list = this.switches;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switches");
        }
        ((Switch) list.get(0)).setChecked(this.preference.getBoolean("acceptNewsPush", true));
        list = this.switches;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switches");
        }
        ((Switch) list.get(1)).setChecked(this.preference.getBoolean("acceptGrades", true));
        // Based on the stored value rather than the switch, which was just set from the same key.
        updateHideVisibility(!this.preference.getBoolean("acceptGrades", true));
        CheckBox checkBox = (CheckBox) findCachedView(ViewIds.directTipGrades);
        if (checkBox == null) {
            Intrinsics.throwNpe();
        }
        checkBox.setChecked(this.preference.getBoolean("directTipGrades", true));
    }
}
