/*
 * Runs the older app's remaining screens, receivers and service against the seeded server, under
 * OlderTestBase's runner for the legacy HTTP client. Most tests sign in, build one activity or
 * receiver, and trigger it by a click, a broadcast or a direct onReceive call. They then wait on
 * the main looper for a toast, a label or a notification. The Wi-Fi tests set the radio's state
 * through Robolectric's WifiManager and NetworkInfo shadows, and check the portal by fetching its
 * status page. The grade tests count the notifications GradeService posts.
 */
package cc.pridalio.hduin.android.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.Entity.NewsEntity;
import cc.pridalio.hduin.android.Entity.RecentActivityEntity;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.OlderTestBase;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.android.Service.GradeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** The older app's other screens and handlers: card, loss report, BBS, Wi-Fi (screen and widget), grades, about. */
@RunWith(OlderTestBase.LegacyHttpClientRunner.class)
public class OlderScreensTest extends OlderTestBase {

    /**
     * Reads the whole body as one string: the \A delimiter matches only at the start of input, so
     * next() returns everything.
     */
    private static String get(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Only the SSID is set, since that field is the one the screens match against.
     */
    private void campusWifiInRange() {
        ScanResult hdu = new ScanResult();
        hdu.SSID = "i-HDU";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(hdu));
    }

    /**
     * A connected Wi-Fi NetworkInfo under the extra that state-change broadcasts carry. The action
     * is a parameter so both broadcasts and direct onReceive calls can use it.
     */
    private static Intent wifiConnected(String action) {
        return new Intent(action).putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void oneCardShowsBalanceAndRecordsAndReportsTheCardLost() throws Exception {
        signIn();
        OneCardActivity card = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        // The record text is complete once the deposit line appears; the newest entry is expected
        // first.
        TestBackend.waitFor(() -> text(card, R.id.tv_one_card_record).contains("+100.00"));
        assertTrue(text(card, R.id.tv_one_card_record).startsWith("2026-12-14 17:31:12"));
        assertEquals("86.35", text(card, R.id.tv_balance));

        card.findViewById(R.id.btn_loss_register).performClick();
        // The loss screen is built from the intent the card screen started.
        LossRegisterActivity loss = Robolectric.buildActivity(LossRegisterActivity.class, started(card)).setup().get();
        ((EditText) loss.findViewById(R.id.ed_one_card_password)).setText("200168");
        loss.findViewById(R.id.btn_loss_register_submit).performClick();
        TestBackend.waitFor(() -> "挂失成功！".equals(ShadowToast.getTextOfLatestToast()));
        // a card reported lost cannot be reported again
        loss.findViewById(R.id.btn_loss_register_submit).performClick();
        // failureDialogShown is shared from OlderSignInTest, so both tests recognise the same
        // error dialog.
        TestBackend.waitFor(OlderSignInTest::failureDialogShown);
    }

    @Test
    public void aWrongCardPasswordFailsTheLossReport() throws Exception {
        signIn();
        LossRegisterActivity loss = Robolectric.buildActivity(LossRegisterActivity.class).setup().get();
        ((EditText) loss.findViewById(R.id.ed_one_card_password)).setText("000000");
        loss.findViewById(R.id.btn_loss_register_submit).performClick();
        TestBackend.waitFor(OlderSignInTest::failureDialogShown);
    }

    @Test
    public void forumOpensWithTheTokenAndItsPageSwitchesThePostTitle() throws Exception {
        signIn();
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
        WebView web = (WebView) shadowOf(forum).getContentView();
        // The access token is appended to the forum URL, and the page is then fetched through the
        // proxy to check its content.
        assertEquals("https://forum.example/bbs_for_android/?auth=" + MyApplication.getAccessToken(), shadowOf(web).getLastLoadedUrl());
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("期末复习资料互助帖"));

        // The bridge is looked up under the name the page's script uses, and its method must carry
        // @JavascriptInterface to be callable from script.
        Object bridge = shadowOf(web).getJavascriptInterface("interface");
        assertTrue(bridge.getClass().getMethod("enterPost").isAnnotationPresent(JavascriptInterface.class));
        // the page calls the bridge on a thread of its own
        Throwable[] failed = new Throwable[1];
        // Any exception is stored in failed because an exception on another thread would not fail
        // the test. join makes the check run after the call.
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod("enterPost").invoke(bridge);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        page.join();
        assertNull(failed[0]);
        // The title changes on the main thread, so the test waits for the looper to run that
        // change.
        TestBackend.waitFor(() -> "帖子正文".equals(forum.getActionBar().getTitle()));
        // Up in the action bar sends the page back to the forum list by script and restores the
        // title.
        shadowOf(forum).clickMenuItem(android.R.id.home);
        assertEquals("javascript:gotoForum()", shadowOf(web).getLastLoadedUrl());
        assertEquals("论坛", forum.getActionBar().getTitle());

        // a link to another site opens in the browser, not in the page with the bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.portal.example/news/n103");
        // The page URL is unchanged, showing that the link was never loaded into the WebView.
        assertEquals("javascript:gotoForum()", shadowOf(web).getLastLoadedUrl());
        Intent link = started(forum);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://news.portal.example/news/n103", link.getDataString());
    }

    @Test
    public void oneKeyWifiConnectsLogsOnToThePortalAndLogsOff() throws Exception {
        signIn();
        campusWifiInRange();
        OneKeyWIFIActivity wifi = Robolectric.buildActivity(OneKeyWIFIActivity.class).setup().get();
        // Clicking while disconnected starts a connect, and the tip changes at once.
        wifi.findViewById(R.id.logoff).performClick();
        assertEquals("正在连接", text(wifi, R.id.tip));
        // the first network change after opening is skipped
        app.sendBroadcast(wifiConnected(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendBroadcast(wifiConnected(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        TestBackend.waitFor(() -> text(wifi, R.id.tip).equals("已连接上 i-HDU"));
        // The portal's status page lists the online user, so the logon is confirmed on the server
        // side.
        assertTrue(get("http://192.168.2.162/portal/").contains("在线用户：" + TestBackend.STAFF_ID));

        wifi.findViewById(R.id.logoff).performClick();
        // A second click logs off; the button label going back to connect marks the end.
        TestBackend.waitFor(() -> text(wifi, R.id.logoff).equals("连接"));
        assertTrue(get("http://192.168.2.162/portal/").contains("当前没有在线用户"));
    }

    @Test
    public void wifiWidgetLogsOnWhenConnectedAndOffOnTheNextClick() throws Exception {
        signIn();
        campusWifiInRange();
        WifiWidget widget = new WifiWidget();
        // The widget gets a click and then a connected state change.
        widget.onReceive(app, new Intent("example.wifi.CLICK_WIFI"));
        widget.onReceive(app, wifiConnected("android.net.wifi.STATE_CHANGE"));
        TestBackend.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get("http://192.168.2.162/portal/").contains("在线用户：" + TestBackend.STAFF_ID));

        // With the widget already logged on, the next click logs off.
        widget.onReceive(app, new Intent("example.wifi.CLICK_WIFI"));
        TestBackend.waitFor(() -> "断开连接".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get("http://192.168.2.162/portal/").contains("当前没有在线用户"));
    }

    @Test
    public void wifiLogonThatFailsIsNotShownAsConnected() throws Exception {
        signIn();
        OneKeyWIFIActivity wifi = Robolectric.buildActivity(OneKeyWIFIActivity.class).setup().get();
        WifiWidget widget = new WifiWidget();
        // i-HDU out of range: the screen and the widget wait 30 s for the network, then give up
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.emptyList());
        wifi.findViewById(R.id.logoff).performClick();
        assertEquals("没有找到i-HDU", text(wifi, R.id.tip));
        widget.onReceive(app, new Intent("example.wifi.CLICK_WIFI"));
        // A real sleep past the 30 s wait; waitFor then runs the looper so the screen's and the
        // widget's give-up messages are processed.
        Thread.sleep(30_500);
        TestBackend.waitFor(() -> text(wifi, R.id.tip).equals("请在i-HDU热点附近连接！")
                && "连接失败".equals(ShadowToast.getTextOfLatestToast()));

        // in range, but the portal cannot be reached
        campusWifiInRange();
        // Stopping the server leaves the portal unreachable while i-HDU is still in range.
        backend.server.stop();
        wifi.findViewById(R.id.logoff).performClick();
        assertEquals("正在连接", text(wifi, R.id.tip));
        // the first network change after opening is skipped
        app.sendBroadcast(wifiConnected(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendBroadcast(wifiConnected(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        TestBackend.waitFor(() -> text(wifi, R.id.tip).equals("请在i-HDU热点附近连接！"));
        widget.onReceive(app, new Intent("example.wifi.CLICK_WIFI"));
        widget.onReceive(app, wifiConnected("android.net.wifi.STATE_CHANGE"));
        TestBackend.waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wifiWidgetAsksToSignInFirst() {
        // No signIn: with no stored login the widget only shows a toast asking the user to sign
        // in.
        new WifiWidget().onReceive(app, new Intent("example.wifi.CLICK_WIFI"));
        assertEquals("发现你还未登录hduin,请登录hduin客户端！", ShadowToast.getTextOfLatestToast());
    }

    private List<Notification> gradeNotifications(int count) {
        // create followed by one start command runs a single poll.
        Robolectric.buildService(GradeService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly count notifications exist, one for each grade the service has not
        // seen before.
        TestBackend.waitFor(() -> shadowOf(manager).getAllNotifications().size() == count);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void gradeServiceNotifiesEveryNewGrade() throws Exception {
        signIn();
        // With nothing seen before, all four seeded grades are notified, each as course name, two
        // spaces and score.
        assertTrue(gradeNotifications(4).stream().anyMatch(n -> "程序设计基础  92".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        // seen() lists the URLs the server was asked for, so this shows the service called the
        // REST API over https.
        assertTrue(backend.server.seen().contains("https://api.campus.example/rest/"));
    }

    @Test
    public void gradeServiceSkipsTheGradesItHasSeen() throws Exception {
        signIn();
        // The stored list already names three courses, so only the fourth seeded grade produces a
        // notification.
        app.getSharedPreferences("grade_service", Context.MODE_PRIVATE).edit().putString("grade_service",
                "{list:[{KCMC:'程序设计基础'},{KCMC:'离散数学'},{KCMC:'大学物理'}]}").commit();
        assertEquals("音乐鉴赏  85", gradeNotifications(1).get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootStartsGradePollingOnlyWhenGradesAreOpen() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        new BootBoardcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Before grades are open, a boot schedules nothing.
        assertEquals(null, shadowOf(alarms).peekNextScheduledAlarm());

        MyApplication.setExamGradeStatus(1);
        new BootBoardcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // 1800 * 1000 ms is a repeat every 30 minutes.
        assertEquals(1800 * 1000L, alarm.getIntervalMs());
        // The alarm's PendingIntent must start GradeService with the polling action.
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GradeService.class.getName(), poll.getComponent().getClassName());
        assertEquals("me.karboom.wifi.GRADE", poll.getAction());
    }

    @Test
    public void aboutLinksOpenInTheBrowser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The whole container is the click target, and it opens the link as an ACTION_VIEW intent.
        about.findViewById(R.id.all_container).performClick();
        Intent link = started(about);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://code.example/team", link.getDataString());
    }

    @Test
    public void retiredDetailScreensShowTheItemTheyAreGiven() {
        // The detail screens are built straight from an intent carrying the entity as an extra,
        // and show its fields.
        NewsActivity__ news = Robolectric.buildActivity(NewsActivity__.class, new Intent(app, NewsActivity__.class)
                .putExtra("news_entity", new NewsEntity("图书馆延长期末开放时间", "http://news.portal.example/news/n103", "2026-12-14"))).setup().get();
        assertEquals("2026-12-14", text(news, R.id.tv_news_date));
        RecentActivityActivity__ lecture = Robolectric.buildActivity(RecentActivityActivity__.class,
                new Intent(app, RecentActivityActivity__.class).putExtra("activity_entity",
                        new RecentActivityEntity("考研经验分享会", "6教101", "2026-12-10 18:30", "", ""))).setup().get();
        assertEquals("6教101", text(lecture, R.id.tv_activity_addr));
    }
}
