/*
 * Runs the about screen, where a back icon closes it, a text opens DevelopersActivity and a label
 * shows the version. The check-update control compares the published version code from the online
 * config with the installed versionCode. A higher published code opens a dialog: its positive
 * button is an UpdateClickListener bound to this activity and its negative button is the shared
 * DismissClickListener. Otherwise, or when there is no network, only a toast appears.
 */
package cc.pridalio.hduin.view.drawer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.view.BaseActivity;

import com.avos.avoscloud.AVAnalytics;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class AboutActivity extends BaseActivity {
    /**
     * Created on first lookup rather than at construction, so it is filled only as views are asked
     * for.
     */
    private HashMap viewCache;
    /**
     * Fallback label that stays on screen when the package info lookup in onCreate fails.
     */
    private String versionText = "3.0";

    // Looks each view up once and caches it by id.
    private View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object view = this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored as well, but get then returns null again, so an id
        // the layout lacks is searched on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return (View) view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.drawer_about);
        Sdk15ListenersKt.onClick((ImageView) findCachedView(ViewIds.toolbar_back), (Function1<View, Unit>) v -> {
            finish();
            return Unit.INSTANCE;
        });
        Sdk15ListenersKt.onClick((TextView) findCachedView(ViewIds.developers), (Function1<View, Unit>) v -> {
            startActivity(new Intent(this, DevelopersActivity.class));
            return Unit.INSTANCE;
        });
        // The whole check runs on the click, so every tap asks for the online config again.
        Sdk15ListenersKt.onClick((TextView) findCachedView(ViewIds.check_update), (Function1<View, Unit>) v -> {
            AboutActivity activity = AboutActivity.this;
            if (NetworkUtil.isNetworkAvailable(activity)) {
                AVAnalytics.updateOnlineConfig(activity);
                String configParams = AVAnalytics.getConfigParams(activity, "AppCurrentVersionCode");
                // An empty online value means no newer version is published.
                String latestVersionCode = Intrinsics.areEqual(configParams, "") ? "0" : configParams;
                int versionCode;
                try {
                    // If this lookup fails, versionCode becomes 0, so any published code above 0
                    // brings up the update dialog.
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    versionCode = 0;
                }
                // Installed 12 with published "13" shows the dialog, while published "12" or an
                // empty value (read as "0") shows the toast. A non-numeric published value makes
                // parseInt throw, and this handler does not catch it.
                if (versionCode < Integer.parseInt(latestVersionCode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("\u66f4\u65b0\u63d0\u793a");
                    builder.setMessage("\u5e94\u7528\u5df2\u7ecf\u53d1\u5e03\u65b0\u7248\u672c,\u662f\u5426\u7acb\u523b\u66f4\u65b0");
                    // The listener holds this activity so that it can start the store intent or
                    // the update service after the dialog closes.
                    builder.setPositiveButton("\u51c6\u594f", new UpdateClickListener(activity));
                    builder.setNegativeButton("\u9000\u4e0b", DismissClickListener.INSTANCE);
                    builder.create().show();
                } else {
                    Toast.makeText(activity, "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        });
        try {
            // The label is the version string resource followed by versionName. On
            // NameNotFoundException the field keeps its fallback.
            this.versionText = getString(R.string.version) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) findCachedView(ViewIds.version);
        // Throws if the layout has no version view rather than failing later in setText.
        if (textView == null) {
            Intrinsics.throwNpe();
        }
        textView.setText(this.versionText);
    }
}
