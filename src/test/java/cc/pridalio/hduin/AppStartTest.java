/*
 * Drives a whole cold start under Robolectric and prints what each screen shows. Its only
 * assertion is that the login leads to MainActivity. The launcher intent names the first activity,
 * and a swipe on the guide starts the next one. The login form is posted from the test thread and
 * its redirect is handed to the page's WebViewClient. The main screen is opened through
 * TestBackend so its stop can close it. show and collect turn a view tree into one printed line of
 * visible text.
 */
package cc.pridalio.hduin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as Android does it, against the backend replacement: the launcher's guide, the login
 * page, then the main screen; prints what each screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for every test, so each test gets its own backend; stop tears it
     * down afterwards.
     */
    private final TestBackend backend = new TestBackend();

    @After
    public void stop() {
        backend.stop();
    }

    private static void show(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + screen + "]" + texts);
    }

    /**
     * A depth-first walk. A hidden view is skipped together with all its children, and only
     * non-empty texts are added, each prefixed with " | ".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void launcherLeadsThroughTheGuideAndTheLoginToTheMainScreen() throws Exception {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent, so the test follows whatever the
        // manifest declares as the launcher instead of naming a class.
        Activity welcome = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
        ViewPager guide = welcome.findViewById(ViewIds.guide_pager);
        System.out.println("[" + welcome.getClass().getSimpleName() + "] guide pages: " + guide.getAdapter().getCount());
        // Jumps to page index 2, then sends a right-to-left drag from x 300 to x 10 within 50 ms.
        // The next started activity is read right after this gesture.
        guide.setCurrentItem(2);
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200, 0));

        // Robolectric records started activities instead of launching them, so each next screen is
        // built by hand from the recorded intent.
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(toLogin.getComponent().getClassName()).asSubclass(Activity.class), toLogin).setup().get();
        WebView page = login.findViewById(ViewIds.webView);
        System.out.println("[" + login.getClass().getSimpleName() + "] page: " + shadowOf(page).getLastLoadedUrl());
        String redirect = TestBackend.submitLogin(TestBackend.STAFF_ID, TestBackend.PASSWORD);
        // The pattern masks every query value, so codes or tokens in the redirect never reach the
        // printed output.
        System.out.println("[" + login.getClass().getSimpleName() + "] signed in as " + TestBackend.STAFF_ID + ", redirect " + redirect.replaceAll("=[^&]+", "=…"));
        // The redirect is given to the WebViewClient as if the WebView were navigating there.
        // waitFor then advances the looper until the login activity is finishing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        TestBackend.waitFor(login::isFinishing);

        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Opened through backend, so stop() destroys it after the test.
        MainActivity main = backend.openMain(toMain);
        RecyclerView news = main.findViewById(R.id.discover_recyclerView);
        // Loads arrive on the main looper, so the test waits until the news list holds more than
        // one item and the week label has text before printing.
        TestBackend.waitFor(() -> news.getAdapter().getItemCount() > 1
                && ((TextView) main.findViewById(ViewIds.mine_week)).getText().length() > 0);
        ViewPager pager = main.findViewById(ViewIds.viewPager);
        System.out.println("[MainActivity] page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount());
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            show("MainActivity " + shown.getClass().getSimpleName(), shown.getView());
        }
        // The bar's parent is printed, so the texts of all its sibling tabs appear too.
        show("MainActivity bottom bar", (View) main.findViewById(ViewIds.bottomBarHduIn).getParent());
    }
}
