/*
 * Exercises the older HomeActivity against the seeded server. home() signs in through
 * OlderTestBase and builds the activity, and each test waits on the main looper until the answers
 * reach the views. The expected strings are seed values as each screen formats them, so a change
 * to the seed or to a formatter shows up here. tab clicks a bottom tab and runs the looper until
 * the fragment switch is done. row renders a single list row through the adapter, which works even
 * for lists that were never laid out.
 */
package cc.pridalio.hduin.android.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.Entity.NewsEntity;
import cc.pridalio.hduin.android.Entity.NewsEntityLab;
import cc.pridalio.hduin.android.Entity.RecentActivityEntity;
import cc.pridalio.hduin.android.Entity.RecentActivityEntityLab;
import cc.pridalio.hduin.android.Fragment.ForumFragment;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.OlderTestBase;
import cc.pridalio.hduin.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** The older home: its news and lecture cards, refresh of home and information pages, function tiles, course portal. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest extends OlderTestBase {

    /**
     * Signs in before building, so the activity starts with a token. Tests that need the
     * signed-out state build HomeActivity themselves.
     */
    private HomeActivity home() throws Exception {
        signIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void tab(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs everything already posted, so the tab's fragment exists when the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the result does not depend
        // on which rows are on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheNewestNewsAndLecturesAndOpensThem() throws Exception {
        HomeActivity activity = home();
        // Only the first title is waited for; the second and third are then read directly, so this
        // relies on all three being set together.
        TestBackend.waitFor(() -> text(activity, R.id.tv_news_title_1).equals("图书馆延长期末开放时间"));
        assertEquals("关于2027年元旦放假安排的通知", text(activity, R.id.tv_news_title_2));
        assertEquals("我校学子在全国大学生数学建模竞赛中获佳绩", text(activity, R.id.tv_news_title_3));
        TestBackend.waitFor(() -> text(activity, R.id.tv_at_title_1).equals("青年论坛：城市与创新"));
        assertEquals("日期：2026-12-17 14:00", text(activity, R.id.tv_at_date_2));

        // new_1 is the first news card. Its intent carries the page URL under IntentUrl and the
        // title under Title, and WebActivity uses both.
        activity.findViewById(R.id.new_1).performClick();
        Intent web = started(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.portal.example/news/n103", web.getStringExtra("IntentUrl"));
        assertEquals("校园新闻", web.getStringExtra("Title"));
        // WebActivity is built from the recorded intent, so the extras checked above are exactly
        // what it receives.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("校园新闻", page.getActionBar().getTitle());
        assertEquals("http://news.portal.example/news/n103", shadowOf((WebView) shadowOf(page).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void refreshingTheHomeShowsTheNextExamCountdown() throws Exception {
        HomeActivity activity = home();
        // Refresh is a menu action. The toast marks the end of loading, and the exam card is
        // waited for separately because its visibility is checked only after that.
        shadowOf(activity).clickMenuItem(R.id.menu_home_refresh);
        TestBackend.waitFor(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitFor(() -> activity.findViewById(R.id.container_next_exam).getVisibility() == View.VISIBLE);
        assertEquals("数据结构", text(activity, R.id.tv_next_exam_name));
        // The date and the start and end times are joined into one label.
        assertEquals("2027年01月12日(09:00-11:00)", text(activity, R.id.tv_next_exam_date));
        // "第", "楼" and "研" are dropped from the room
        assertEquals("6教学201", text(activity, R.id.tv_next_exam_addr));
        assertEquals("座位：12", text(activity, R.id.tv_next_exam_seat));
    }

    @Test
    public void refreshingTheInformationPageFillsEverySectionTheStudentHas() throws Exception {
        HomeActivity activity = home();
        tab(activity, R.id.tab_information);
        shadowOf(activity).clickMenuItem(R.id.menu_home_refresh);
        TestBackend.waitFor(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));

        // the Monday page of the week timetable
        ViewPager pager = activity.findViewById(R.id.vPagerContainer);
        // instantiateItem with a throwaway container builds page 0 without laying out the pager;
        // the object it returns is that page's view.
        View monday = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
        assertEquals("高等数学A(上)", ((TextView) monday.findViewById(R.id.tv_course_name1)).getText().toString());
        // Start and end sections and their times share one label, and weeks are shown as a range.
        assertEquals("1-2节(08:05-09:40)", ((TextView) monday.findViewById(R.id.tv_course_time_rank1)).getText().toString());
        assertEquals("1-16周", ((TextView) monday.findViewById(R.id.tv_course_week_region1)).getText().toString());
        assertEquals("3", text(activity, R.id.run_num));
        assertEquals("7.50", text(activity, R.id.run_distance));
        assertEquals("86.35", text(activity, R.id.tv_information_balance));
        assertEquals(3, ((ListView) activity.findViewById(R.id.ls_exam_plan)).getCount());
        ListView scores = activity.findViewById(R.id.ls_exam_score);
        assertEquals("成绩：92", row(scores, 0, R.id.tv_exam_score));
        // The GPA is kept as static state in MyApplication, as a string with two decimals.
        assertEquals("2.50", MyApplication.getGPA());
        // only the failed course has a re-exam
        ListView reexam = activity.findViewById(R.id.ls_reexam);
        assertEquals(1, reexam.getCount());
        assertEquals("大学物理", row(reexam, 0, R.id.tv_exam_subject));
        ListView shortTerm = activity.findViewById(R.id.ls_short_term);
        assertEquals("成绩：优秀", row(shortTerm, 0, R.id.tv_short_term_score));
        // A short-term course with no score hides the score view instead of showing an empty
        // label.
        assertEquals(View.GONE, shortTerm.getAdapter().getView(1, null, shortTerm).findViewById(R.id.tv_short_term_score).getVisibility());
        assertEquals("补考成绩：68", row(activity.findViewById(R.id.ls_reexam_score), 0, R.id.tv_reexam_score));
        // the token went to the REST API over TLS alone
        assertEquals(Collections.emptyList(), backend.server.seen().stream().filter(u -> u.startsWith("http://api.")).collect(Collectors.toList()));
    }

    @Test
    public void functionTilesOpenTheirScreens() throws Exception {
        HomeActivity activity = home();
        tab(activity, R.id.tab_functions);
        // tiles and screens are parallel arrays: tile i must start screens[i], so a change to one
        // array needs the same change to the other.
        int[] tiles = {R.id.study_room, R.id.one_card, R.id.select_class, R.id.onekey_wifi};
        Class<?>[] screens = {ClassroomActivity.class, OneCardActivity.class, ForumActivity.class, OneKeyWIFIActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(activity).getComponent().getClassName());
        }
        activity.findViewById(R.id.library).performClick();
        Intent library = started(activity);
        assertEquals("图书馆", library.getStringExtra("Title"));
        // The library URL embeds the current access token, so the expected value is read from
        // MyApplication rather than written out.
        assertEquals("https://web.portal.example/web/library/?token=true&auth=" + MyApplication.getAccessToken(),
                library.getStringExtra("IntentUrl"));
    }

    @Test
    public void coursePortalTabFillsInTheStoredAccount() throws Exception {
        HomeActivity activity = home();
        tab(activity, R.id.tab_forum);
        ForumFragment forum = null;
        // Finds the ForumFragment among the framework fragments. If the tab added none, forum
        // stays null and getView throws.
        for (Fragment f : activity.getFragmentManager().getFragments()) if (f instanceof ForumFragment) forum = (ForumFragment) f;
        WebView web = (WebView) forum.getView();
        assertEquals("https://course.portal.example?clientversion=hduin2-android", shadowOf(web).getLastLoadedUrl());
        // a page of another site gets nothing filled in
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.portal.example/news/n103");
        assertEquals("https://course.portal.example?clientversion=hduin2-android", shadowOf(web).getLastLoadedUrl());
        // On the portal's own page the fragment reads the stored password into its private field
        // and then loads script that hides the password box.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Reflection is needed because password is a private field of the fragment.
        java.lang.reflect.Field password = ForumFragment.class.getDeclaredField("password");
        password.setAccessible(true);
        assertEquals(TestBackend.PASSWORD, password.get(forum));
        assertEquals("javascript:$('.psw-box').hide();", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theHomeShowsCachedNewsAndLecturesFewerThanThree() {
        // No signIn here: the cards come from the Labs' cached entries, saved before the activity
        // is built. Two lectures let the second slot be checked.
        NewsEntityLab.get(app).addNewsEntity(new NewsEntity("图书馆延长期末开放时间", "http://news.portal.example/news/n103", "2026-12-14"));
        RecentActivityEntityLab lectures = RecentActivityEntityLab.get(app);
        lectures.addRecentActivityEntity(new RecentActivityEntity("青年论坛：城市与创新", "", "2026-12-18 14:00", "", ""));
        lectures.addRecentActivityEntity(new RecentActivityEntity("考研经验分享会", "", "2026-12-10 18:30", "", ""));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("图书馆延长期末开放时间", text(activity, R.id.tv_news_title_1));
        // The second cached lecture's date, with the same prefix the network path uses.
        assertEquals("日期：2026-12-10 18:30", text(activity, R.id.tv_at_date_2));
    }

    @Test
    public void theInformationPageMovesTheDayIndicatorToToday() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where today is not Monday (UTC-12 and UTC+14 are never on the same date)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        // The two zones are 26 hours apart, so when it is Monday at UTC-12 it is Tuesday or
        // Wednesday at UTC+14.
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        try {
            // The zone is switched before the activity exists, so the page reads the shifted
            // weekday.
            HomeActivity activity = home();
            tab(activity, R.id.tab_information);
            // An animation on the cursor is taken as proof that the indicator moved off the first
            // day.
            assertNotNull(activity.findViewById(R.id.cursor).getAnimation());
        } finally {
            // Restored in finally because the default zone is JVM-wide and would leak into later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutATokenTheHomeKeepsItsEmptyCards() {
        // Built without signIn, so there is no token and no network data can fill the cards.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_home_refresh);
        TestBackend.waitFor(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_news_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_activity_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_next_exam).getVisibility());
        // With no token, no balance was ever stored.
        assertNull(MyApplication.getOneCardBalance());
    }
}
