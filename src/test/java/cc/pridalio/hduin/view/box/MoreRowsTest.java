/*
 * Robolectric tests that build each More-page row activity directly from an explicit intent, each
 * against its own TestBackend. They cover ClassroomActivity's free-room lists for today and its
 * empty state with a dialog when the server is stopped, InformationActivity's WebView link routing
 * and confirm dialogs, and the page CalenderActivity loads.
 */
package cc.pridalio.hduin.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.MainActivity.ClassroomActivity;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.CalenderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The More page's own rows: self-study rooms (6), information (5) and the school calendar (7). */
@RunWith(RobolectricTestRunner.class)
public class MoreRowsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void selfStudyRowListsTheRoomsFreeToday() {
        // The activity is built directly, not through a More page click, so no sign-in is needed.
        ClassroomActivity activity = Robolectric.buildActivity(ClassroomActivity.class,
                new Intent(context, ClassroomActivity.class)).setup().get();
        View rooms = activity.findViewById(R.id.classroom_container);
        // The room container becomes visible only after the fetched rooms are shown, so the test
        // polls for it.
        TestBackend.waitFor(() -> rooms.getVisibility() == View.VISIBLE);

        String third = ((TextView) activity.findViewById(R.id.tv_3_building_classroom)).getText().toString();
        // 3-101 is listed on every day and 3-305 on none.
        assertTrue(third.contains("3-101"));
        assertFalse(third.contains("3-305"));
        // 3-203 has classes on Monday, Wednesday and Friday
        int today = LocalDate.now().getDayOfWeek().getValue();
        // getValue runs from 1 for Monday to 7 for Sunday, so 3-203 is listed on Tuesday, Thursday
        // and weekends. For example, Wednesday is 3: odd and not above 5, so the room must be
        // absent.
        assertEquals(today % 2 == 0 || today > 5, third.contains("3-203"));
        String eleventh = ((TextView) activity.findViewById(R.id.tv_11_building_classroom)).getText().toString();
        // Building 11 lists only 11-402. trim drops any whitespace around it.
        assertEquals("11-402", eleventh.trim());
        assertEquals(View.GONE, activity.findViewById(R.id.no_classroom_container).getVisibility());
    }

    @Test
    public void selfStudyRoomsThatCannotBeFetchedShowTheEmptyStateAndADialog() {
        // With the server stopped the room fetch fails.
        backend.server.stop();
        ClassroomActivity activity = Robolectric.buildActivity(ClassroomActivity.class,
                new Intent(context, ClassroomActivity.class)).setup().get();
        // Waits for the error AlertDialog, then checks that the empty state replaced the room
        // container.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_classroom_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.classroom_container).getVisibility());
    }

    @Test
    public void informationRowShowsTheGuideAndAnswersItsConfirmDialogs() {
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class,
                new Intent(context, InformationActivity.class)).setup().get();
        WebView web = activity.findViewById(R.id.information);
        // The guide's start page is loaded on creation.
        assertEquals("https://guide.campus.example/guide/", shadowOf(web).getLastLoadedUrl());

        String link = "https://guide.campus.example/guide/view/library.html";
        // A page link under the guide's view path is taken over (true) and loaded into the same
        // WebView. Another path on the same host returns false, so the WebView loads it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://guide.campus.example/a"));

        boolean[] confirmed = new boolean[1];
        // The JsResult's receiver records the answer, so a confirm sets confirmed[0] to true.
        JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
        // onJsConfirm returns true, meaning the client shows its own AlertDialog with the page's
        // message.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, link, "确定借阅吗?", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定借阅吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // dismissed with the back key, a confirm is cancelled (answers false)
        JsResult dismissed = new JsResult(done -> { });
        // The receiver does nothing, so the outcome is read from the shadow's wasCancelled flag.
        shadowOf(web).getWebChromeClient().onJsConfirm(web, link, "确定续借吗?", dismissed);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    @Test
    public void calendarRowShowsTheCalendarPage() {
        CalenderActivity activity = Robolectric.buildActivity(CalenderActivity.class,
                new Intent(context, CalenderActivity.class)).setup().get();
        WebView web = activity.findViewById(R.id.information);
        // The calendar screen uses the same R.id.information WebView and loads its own fixed page.
        assertEquals("http://wechat.campus.example/web/calendar/", shadowOf(web).getLastLoadedUrl());
    }
}
