/*
 * Drives the newer app's screens under Robolectric against the TestBackend: welcome guide, web
 * login, MainActivity's start-up sync, bottom bar and back key, update download, drawer, Discover
 * and About. signedInMain signs in through the backend, opens MainActivity and waits until the
 * sync has stored both a mark time and an access token, so tests built on it start synced. Work
 * runs on other threads, so results are awaited with TestBackend.waitFor or a main-looper idle
 * instead of read right after the action. downloads resets the external storage and FileProvider
 * state that tests would otherwise share.
 */
package cc.pridalio.hduin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.server.UpdateAppServer;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.drawer.AboutActivity;
import cc.pridalio.hduin.view.drawer.DevelopersActivity;
import cc.pridalio.hduin.view.drawer.SettingsActivity;
import cc.pridalio.hduin.widget.discover.DiscoverNewsItemsActivity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.feedback.ThreadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/** The start chain and the main screen: guide, login, pager and bottom bar, start-up sync, update, drawer, Discover. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    private final Preference preference = Preference.get(app);

    @After
    public void stop() {
        backend.stop();
    }

    private static void swipe(android.view.View view, float fromX, float toX) {
        // Down and up 50 ms apart at the same height, with no move events in between; a fromX
        // greater than toX, such as 300 to 10, is a leftward swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /** Mounted external storage that holds the public Download folder, as on a device; gives that folder. */
    private static File downloads() {
        // Storage is mounted first, then its root is set to the parent of Download, so the public
        // Download folder lies inside external storage as it does on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // FileProvider keeps the roots it read first, those of an earlier test's storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        return downloads;
    }

    private MainActivity signedInMain() {
        backend.signIn(app);
        MainActivity main = backend.openMain(null);
        // The start-up sync is over only when both are non-empty: the mark time from the timeline
        // and an access token.
        TestBackend.waitFor(() -> !preference.get("markTime").isEmpty() && !preference.get("accessToken").isEmpty());
        return main;
    }

    @Test
    public void leftSwipeOnTheLastGuidePageOpensTheLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(ViewIds.guide_pager);
        // Three pages: a left swipe on the first starts nothing, while the same swipe on index 2,
        // the last page, starts LoginActivity and finishes the guide.
        assertEquals(3, pager.getAdapter().getCount());
        swipe(pager, 300, 10);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        pager.setCurrentItem(2);
        swipe(pager, 300, 10);
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginStoresTheStaffAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(ViewIds.webView);
        assertEquals("http://api.hduin.example/auth/hduapi", shadowOf(web).getLastLoadedUrl());

        // A wrong password yields no redirect; the right one yields the URL the WebView would be
        // sent to, which the app's client must take over by returning true.
        assertNull(TestBackend.submitLogin(TestBackend.STAFF_ID, "wrong"));
        String redirect = TestBackend.submitLogin(TestBackend.STAFF_ID, TestBackend.PASSWORD);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // The login finishes only after the staff data has been fetched and stored, so waiting for
        // that makes the asserts below reliable.
        TestBackend.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("张三", preference.get("staffName"));
        assertEquals("16052311班", preference.get("staffClass"));
        assertEquals(TestBackend.STAFF_ID, AVUser.getCurrentUser().getUsername());

        // With a staff now stored, a new LoginActivity finishes straight away.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void startUpSyncStoresTokenFlagsRunningAndTermWeek() {
        // A token issued before start-up must be replaced by the sync, so the stored token must
        // differ from it.
        String oldToken = backend.server.issueToken(TestBackend.STAFF_ID);
        MainActivity main = signedInMain();
        TestBackend.waitFor(() -> !preference.get("runCache").isEmpty());
        assertNotEquals(oldToken, preference.get("accessToken"));
        assertEquals("enabled", preference.get("ShouldShowXK"));
        assertTrue(preference.getBoolean("ShouldShowRunning", false));
        assertTrue(preference.get("runCache").startsWith("3,"));
        TextView week = main.findViewById(ViewIds.mine_week);
        assertTrue(week.getText().toString().matches("第\\d+周"));
    }

    @Test
    public void bottomBarFollowsThePagerAndBackTwiceExits() {
        MainActivity main = signedInMain();
        ViewPager pager = main.findViewById(ViewIds.viewPager);
        // The pager opens on the middle page, index 1; Discover is index 0 and the function page
        // index 2, and the bottom bar must follow both clicks and swipes.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(ViewIds.bottomBarHduInText).isSelected());
        main.findViewById(ViewIds.bottomBarDiscover).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(ViewIds.bottomBarDiscoverImage).isSelected());
        pager.setCurrentItem(2);
        assertTrue(main.findViewById(ViewIds.bottomBarFunctionText).isSelected());
        assertFalse(main.findViewById(ViewIds.bottomBarDiscoverText).isSelected());

        // The first back press only shows the exit toast and kills nothing; the second kills the
        // process.
        main.onBackPressed();
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void newerOnlineVersionOffersTheUpdateWhichDownloadsTheApk() throws Exception {
        // Online version code 99 is above the app's, so the update dialog appears during start-up.
        TestBackend.setOnlineParameter("AppCurrentVersionCode", "99");
        MainActivity main = signedInMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, which must include the
        // storage permission request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission makes the activity start UpdateAppServer, taken as the next
        // started service.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppServer.class.getName(), service.getComponent().getClassName());

        // Storage is prepared only now, before the service is created, since the service writes
        // the APK into Download.
        File downloads = downloads();
        Robolectric.buildService(UpdateAppServer.class, service).create();
        File apk = new File(downloads, "hduIn.apk");
        TestBackend.waitFor(apk::exists);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anApkThatCannotBeWrittenIsReportedAndNotInstalled() {
        // a folder stands where the APK is written
        assertTrue(new File(downloads(), "hduIn.apk").mkdirs());
        // Created without an Intent, the service tries to write hduIn.apk where a folder stands;
        // it must report failure in notification 0 and start no installer.
        Robolectric.buildService(UpdateAppServer.class).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TestBackend.waitFor(() -> "下载失败".equals(shadowOf(notifications.getNotification(0)).getContentTitle()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void drawerRowsOpenSettingsFeedbackAndAbout() {
        MainActivity main = signedInMain();
        ListView menu = main.findViewById(ViewIds.menu_list_view);
        // Position and id are passed equal; rows 1, 2 and 3 map to settings, feedback and about,
        // in that order.
        menu.performItemClick(null, 1, 1);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 2, 2);
        assertEquals(ThreadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 3, 3);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoverPageListsTheNewsAndOpensARow() {
        MainActivity main = signedInMain();
        RecyclerView list = main.findViewById(R.id.discover_recyclerView);
        // Row 1 is read below, so the adapter must hold more than one item; the idle then runs
        // pending adapter updates, and the 480 by 3000 layout gives that row a view holder.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        TextView title = row.itemView.findViewById(R.id.discover_item_title);
        assertFalse(title.getText().toString().isEmpty());
        row.itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverNewsItemsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").contains("content.hduin.example"));
    }

    @Test
    public void discoverBannerSwitchesAfterAStartSlowerThanItsThreeSeconds() {
        backend.signIn(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // the main thread is busy for 3.5 s after the first layout: the banners and the first switch come together
        controller.get().getWindow().getDecorView().post(() -> {
            try {
                Thread.sleep(3500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The posted sleep runs during the first frame after visible, so banners and the first 3 s
        // switch arrive together; waiting checks that the pager still moves past item 0.
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        TestBackend.waitFor(() -> ((ViewPager) main.findViewById(R.id.discover_banner_vp)).getCurrentItem() > 0);
        // The controller is taken through pause, stop and destroy so this activity does not
        // outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndRevealsEarlierDevelopers() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Version 3.0 is shown, and a check with no newer online version only toasts that the app
        // is up to date.
        assertEquals("版本 3.0", ((TextView) about.findViewById(ViewIds.version)).getText().toString());
        about.findViewById(ViewIds.check_update).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // With the online version code at 31, the same button offers the update; accepting it and
        // idling the looper starts UpdateAppServer.
        TestBackend.setOnlineParameter("AppCurrentVersionCode", "31");
        about.findViewById(ViewIds.check_update).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateAppServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        about.findViewById(ViewIds.developers).performClick();
        Intent developers = shadowOf(about).getNextStartedActivity();
        DevelopersActivity list = Robolectric.buildActivity(DevelopersActivity.class, developers).setup().get();
        // Earlier developers stay hidden until show-more is clicked, then become visible.
        assertEquals(android.view.View.GONE, list.findViewById(ViewIds.about_developer_before_list).getVisibility());
        list.findViewById(ViewIds.developer_show_more).performClick();
        assertEquals(android.view.View.VISIBLE, list.findViewById(ViewIds.about_developer_before_list).getVisibility());
    }

    @Test
    public void aStudentWithoutRunsHidesRunningWhileTheTokenIsRenewedAndAnUnreachableServerOnlyTellsTheUser() {
        backend.signIn(app);
        // The stored staff is switched to 16051235 with its own refresh token, while the sign-in
        // above stored a token for the test staff; ShouldShowRunning starts true so hiding it is
        // observable.
        preference.putString("staffId", "16051235");
        preference.putString("refreshToken", backend.server.issueRefreshToken("16051235"));
        preference.putBoolean("ShouldShowRunning", true);
        MainActivity renewing = backend.openMain(null);
        // the running and card requests go out with the refresh token before /token/wechat answers
        TestBackend.waitFor(() -> !preference.getBoolean("ShouldShowRunning", true) && "12.5".equals(preference.get("balance")));
        assertFalse(renewing.isFinishing());
        assertEquals("16051235", preference.get("staffId"));

        // With the backend stopped, a new MainActivity must only toast the connection failure and
        // keep running.
        backend.stop();
        MainActivity main = backend.openMain(null);
        TestBackend.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
    }
}
