/*
 * Main screen that hosts a three-page pager with a bottom tab bar and a side menu list. Its
 * onCreate runs every network request in turn if a connection is available: an update check, a
 * token refresh, remote feature flags copied into preferences, run info and the daily timeline. It
 * then registers this installation and wires the pager, tabs and menu. The listener classes of
 * this package call back into selectBottomTab, findViewCached, handleError and the inherited
 * preference. The fragment list, the view cache and the resume flag are the state shared across
 * these calls.
 */
package cc.pridalio.hduin.view;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.server.UpdateAppServer;
import cc.pridalio.hduin.util.CancelUpdateListener;
import cc.pridalio.hduin.util.ConfirmUpdateListener;
import cc.pridalio.hduin.util.ConsumeRequest;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.box.MoreFragment;
import cc.pridalio.hduin.view.box.adapter.MenuAdapter;
import cc.pridalio.hduin.view.mine.Mine;
import cc.pridalio.hduin.widget.discover.DiscoverXiaoeFragment;

import com.android.volley.VolleyError;

import org.jetbrains.anko.Sdk15ListenersKt;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public final class MainActivity extends BaseActivity {
    /**
     * Pages in pager order. Index 0, 1 and 2 match the bottom tab indices used by selectBottomTab
     * and the tab actions.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    private final ArrayList<String> pageTitles = new ArrayList<>();

    /**
     * Stays false until the first onResume, which follows onCreate, so that first resume skips the
     * schedule refresh.
     */
    private boolean hasResumed;

    /**
     * Clears the image and text of all three tabs before marking the chosen pair, so exactly one
     * tab shows as selected. Any index outside 0 to 2 leaves every tab cleared.
     */
    public final void selectBottomTab(final int index) {
        findViewCached(ViewIds.bottomBarDiscoverImage).setSelected(false);
        findViewCached(ViewIds.bottomBarHduInImage).setSelected(false);
        findViewCached(ViewIds.bottomBarFunctionImage).setSelected(false);

        findViewCached(ViewIds.bottomBarDiscoverText).setSelected(false);
        findViewCached(ViewIds.bottomBarHduInText).setSelected(false);
        findViewCached(ViewIds.bottomBarFunctionText).setSelected(false);

        switch (index) {
            case 0:
                findViewCached(ViewIds.bottomBarDiscoverImage).setSelected(true);
                findViewCached(ViewIds.bottomBarDiscoverText).setSelected(true);
                break;
            case 1:
                findViewCached(ViewIds.bottomBarHduInImage).setSelected(true);
                findViewCached(ViewIds.bottomBarHduInText).setSelected(true);
                break;
            case 2:
                findViewCached(ViewIds.bottomBarFunctionImage).setSelected(true);
                findViewCached(ViewIds.bottomBarFunctionText).setSelected(true);
                break;
        }
    }

    /**
     * Hands a request error to ErrorHandler along with a callback that finishes this activity if
     * the handler invokes it. Any exception the handler throws is printed rather than passed on.
     */
    public final void handleError(final VolleyError error) {
        try {
            ErrorHandler.INSTANCE.handle(error, MainActivity.this, new Function0() {
                @Override
                public Object invoke() {
                    finish();
                    return Unit.INSTANCE;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts two seconds in the past so the first back press always falls into the toast branch of
     * onBackPressed.
     */
    private long lastBackPressTime = System.currentTimeMillis() - 2000L;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Context context = this;
        // The update check compares the installed version code with the remotely configured one.
        int currentVersionCode = NetworkUtil.getVersionCode(this, context);
        if (NetworkUtil.isNetworkAvailable(context)) {
            AVAnalytics.updateOnlineConfig(context);
            String online = AVAnalytics.getConfigParams(context, "AppCurrentVersionCode");
            // An empty config value counts as version 0, so the dialog never shows in that case.
            // For example, installed 5 and remote "6" gives 5 < 6 and shows the dialog, while
            // remote "" gives 5 < 0, which is false.
            int newVersionCode = Integer.parseInt(Intrinsics.areEqual(online, "") ? "0" : online);
            if (currentVersionCode < newVersionCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("更新提示");
                builder.setMessage("应用已经发布新版本,是否立刻更新");
                builder.setPositiveButton("准奏", new ConfirmUpdateListener(this, context));
                builder.setNegativeButton("退下", CancelUpdateListener.INSTANCE);
                builder.create().show();
            }
        }

        if (NetworkUtil.isNetworkAvailable(this)) {
            HduInHTTP hduInHTTP = HduInHTTP.getInstance(this);
            // The stored token is cleared before the request, so it stays empty until
            // TokenSuccessListener stores the new one. On error it stays empty and handleError
            // takes over.
            preference.setAccessToken("");
            hduInHTTP.post("/token/wechat", tag, 0, new HashMap(),
                    new TokenSuccessListener(this),
                    new TokenErrorListener(this)
            );
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            AVAnalytics.updateOnlineConfig(this);
            final String shouldShowExamResult = AVAnalytics.getConfigParams(this, "ShouldShowExamResult");
            final String shouldShowRunning = AVAnalytics.getConfigParams(this, "ShouldShowRunning");
            final String shouldShowCourse = AVAnalytics.getConfigParams(this, "ShouldShowCourse");
            final String shouldShowExamSchedule = AVAnalytics.getConfigParams(this, "ShouldShowExamSchedule");
            final String courseSelection = AVAnalytics.getConfigParams(this, "Status.CourseSelection.Enabled");
            final String tmp = AVAnalytics.getConfigParams(this, "ShouldShowXKSelected");
            // The flags are written only when ShouldShowExamResult has a non-empty value.
            // Otherwise the stored values from earlier runs are kept as they are. Each boolean is
            // parsed with Boolean.parseBoolean, so any value other than "true" (ignoring case) is
            // stored as false.
            if (!Intrinsics.areEqual(shouldShowExamResult, "")) {
                preference.putBoolean("ShouldShowCourse", Boolean.parseBoolean(shouldShowCourse));
                preference.putBoolean("ShouldShowExamResult", Boolean.parseBoolean(shouldShowExamResult));
                preference.putBoolean("ShouldShowExamSchedule", Boolean.parseBoolean(shouldShowExamSchedule));
                preference.putString("ShouldShowXK", courseSelection);
                preference.putBoolean("ShouldShowXKSelected", Boolean.parseBoolean(tmp));
                // Only the exact value "false" is stored directly. Any other value defers the
                // running flag to the run-info request: its success stores the parsed value, and
                // its error stores whether the status was anything but 404.
                if (Intrinsics.areEqual(shouldShowRunning, "false")) {
                    preference.putBoolean("ShouldShowRunning", Boolean.parseBoolean(shouldShowRunning));
                } else {
                    HduInHTTP.getInstance(this).post(
                            "/run/info/" + Preference.getString(preference, "staffId"),
                            tag,
                            new RunInfoSuccessListener(this, shouldShowRunning),
                            new RunInfoErrorListener(this)
                    );
                }
            }
            // The lazy value is read on the very next line, so TimelineServiceProvider runs right
            // away to get the ConsumeRequest instance.
            final Lazy consumeRequestLazy = LazyKt.lazy(
                    new TimelineServiceProvider(this)
            );
            final ConsumeRequest consumeRequest = (ConsumeRequest) consumeRequestLazy.getValue();
            // The date part is eight digits of year, month and day from formatDate. If formatting
            // fails it is empty and the path ends at "/public/timeline/".
            consumeRequest.post("/public/timeline/" + formatDate(new Date()), tag,
                    new TimelineSuccessListener(this), new TimelineErrorListener(this));
        }

        // The installation record is updated with the staff id and current version code, and its
        // "version" key is removed. It is then saved in the background, and any save error is
        // printed by InstallationSaveCallback.
        final AVInstallation installation = AVInstallation.getCurrentInstallation();
        final int versionCode = NetworkUtil.getVersionCode(this, this);
        installation.put("staffId", Preference.getString(preference, "staffId"));
        installation.put("versionCode", versionCode);
        installation.remove("version");
        installation.saveInBackground(new InstallationSaveCallback(this));

        // These three adds and the title adds below must stay in the same order as the tab indices
        // 0, 1 and 2.
        fragments.add(new DiscoverXiaoeFragment());
        fragments.add(new Mine());
        fragments.add(new MoreFragment());
        pageTitles.add("发现");
        pageTitles.add("在杭电");
        pageTitles.add("更多");

        ((ViewPager) findViewCached(ViewIds.viewPager)).setOffscreenPageLimit(2);
        ((ViewPager) findViewCached(ViewIds.viewPager)).addOnPageChangeListener(new PageChangeListener(this));
        ((ViewPager) findViewCached(ViewIds.viewPager)).setAdapter(new MainPagerAdapter(this, fragments, getSupportFragmentManager()));
        ((ViewPager) findViewCached(ViewIds.viewPager)).setCurrentItem(1);
        // Highlights the middle tab to match page 1 set just above. Later page changes keep the
        // bar in step through PageChangeListener.
        selectBottomTab(1);

        Sdk15ListenersKt.onClick((LinearLayout) findViewCached(ViewIds.bottomBarDiscover), new SelectDiscoverTabAction(this));
        Sdk15ListenersKt.onClick((LinearLayout) findViewCached(ViewIds.bottomBarHduIn), new SelectHduInTabAction(this));
        Sdk15ListenersKt.onClick((LinearLayout) findViewCached(ViewIds.bottomBarFunction), new SelectFunctionTabAction(this));

        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The header takes list position 0, which shifts the menu items to positions 1 to 3 as
        // MenuItemClickListener expects.
        final View headerView = layoutInflater.inflate(R.layout.dra_head, (ListView) findViewCached(ViewIds.menu_list_view), false);
        ((ListView) findViewCached(ViewIds.menu_list_view)).addHeaderView(headerView);
        ((ListView) findViewCached(ViewIds.menu_list_view)).setAdapter(new MenuAdapter(this));
        ((ListView) findViewCached(ViewIds.menu_list_view)).setOnItemClickListener(new MenuItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first, each Mine page in the fragment list reloads its
        // schedule.
        if (hasResumed) {
            Collection<Mine> mines = new ArrayList<>();
            for (BaseFragment fragment : fragments) {
                if (fragment instanceof Mine) {
                    mines.add((Mine) fragment);
                }
            }
            for (Mine mine : mines) {
                mine.refreshSchedule();
            }
        }
        hasResumed = true;
    }

    // A second back press within two seconds kills the process
    @Override
    public void onBackPressed() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastBackPressTime > 2000L) {
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = currentTimeMillis;
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    // Looks up a view by id, caching the result
    public final View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 1 starts UpdateAppServer only if the first requested permission was
        // granted. From Android O on it starts as a foreground service, and before that as a plain
        // service. Denials, empty results and other codes do nothing.
        switch (requestCode) {
            case 1: {
                if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final Intent intent = new Intent(this, UpdateAppServer.class);
                        startForegroundService(intent);
                    } else {
                        final Intent intent = new Intent(this, UpdateAppServer.class);
                        startService(intent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the date as "yyyyMMdd" through DateUtil, or an empty string if formatting throws.
     */
    private static String formatDate(final Date date) {
        String result = "";
        try {
            result = DateUtil.formatStringByDate("yyyyMMdd", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private HashMap viewCache;
}
