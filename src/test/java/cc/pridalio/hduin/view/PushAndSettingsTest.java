/*
 * Robolectric tests of push handling and the push settings, each run against its own TestBackend
 * that is stopped afterwards. Broadcasting push intents must post one notification per push. Each
 * notification's content intent must open the detail screen for its own item, and that screen must
 * finish when swiped. In the settings screen, toggling the news and grades switches must be stored
 * in Preference and must leave the backend's installation record subscribed to the matching
 * channels.
 */
package cc.pridalio.hduin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.drawer.SettingsActivity;
import cc.pridalio.hduin.view.drawer.notifications.NotificationsDetailActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A10 push notifications and their detail screen; A6 the settings screen's push switches. */
@RunWith(RobolectricTestRunner.class)
public class PushAndSettingsTest {
    /**
     * The application context is used to send the broadcasts, to reach the NotificationManager and
     * to read Preference.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh backend, and stop()
     * closes it.
     */
    private final TestBackend backend = new TestBackend();

    @After
    public void stop() {
        // Stops the backend so that it does not outlive the test.
        backend.stop();
    }

    @Test
    public void eachPushPostsANotificationThatOpensTheDetailWhichSlidesAway() {
        // Each pair holds the middle word of the push action and the extra key under which that
        // kind of push carries its item id, so all three kinds are posted.
        String[][] pushes = {{"news", "newsId"}, {"notification", "bulletinId"}, {"amway", "id"}};
        for (String[] push : pushes) {
            Intent intent = new Intent("cc.pridalio.hduin." + push[0] + ".push");
            // The payload is a JSON string in the "com.avos.avoscloud.Data" extra. Its alert
            // becomes the notification text, and the id 42 sits under the kind's own key.
            intent.putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + push[0] + " alert\",\"" + push[1] + "\":\"42\"}");
            // The broadcast is delivered on the main looper. The 10 ms idle that follows keeps the
            // three notification ids apart, so none replaces another.
            context.sendBroadcast(intent);
            // the notification id is the time of day in ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Notifications are keyed by their text so the test does not depend on the order in which
        // they were posted.
        Map<String, Notification> byText = new HashMap<>();
        for (Notification notification : notifications) {
            byText.put(shadowOf(notification).getContentText().toString(), notification);
        }
        // Comparing sets checks that exactly these three alerts were posted, none missing and none
        // extra.
        assertEquals(new HashSet<>(Arrays.asList("news alert", "notification alert", "amway alert")), byText.keySet());

        // getSavedIntent returns the Intent wrapped by the notification's PendingIntent, which is
        // what a tap would launch.
        Intent opened = shadowOf(byText.get("news alert").contentIntent).getSavedIntent();
        assertEquals(NotificationsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NotificationsDetailActivity detail = Robolectric.buildActivity(NotificationsDetailActivity.class, opened).setup().get();
        View slide = detail.slideLayout;
        // The gesture presses at x 10, moves to 80 and then 900 at the same height, and releases
        // at 900: a drag 890 px to the right, 30 ms long.
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 300, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 900, 300, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 900, 300, 0));
        // One second of idling lets the slide-out run to the point where the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLaterPushOpensItsOwnItem() {
        // The alert text equals the id, so each notification's text names the newsId its intent
        // must carry.
        for (String id : new String[]{"41", "42"}) {
            Intent intent = new Intent("cc.pridalio.hduin.news.push");
            intent.putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + id + "\",\"newsId\":\"" + id + "\"}");
            context.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two notifications means the second push did not replace the first.
        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            // Each content intent must carry its own newsId, for example the "41" notification
            // opens 41. This fails if both PendingIntents end up with the last push's extras.
            assertEquals(shadowOf(notification).getContentText().toString(), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("newsId"));
        }
    }

    @Test
    public void pushSwitchesChangeTheSubscribedTopics() {
        // The activity is built from scratch, so the switches start from their stored or default
        // states.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch news = settings.findViewById(ViewIds.acceptNewsPush);
        Switch grades = settings.findViewById(ViewIds.acceptGrades);
        // The news switch starts on.
        assertTrue(news.isChecked());
        // The clicks run news off, grades off, then news back on. The final state is news on and
        // grades off, and the grades click must also reveal the hide view.
        news.performClick();
        grades.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(ViewIds.hide).getVisibility());
        news.performClick();

        Preference preference = Preference.get(context);
        // Each default is the opposite of the expected value, so a missing key fails the
        // assertion.
        assertTrue(preference.getBoolean("acceptNewsPush", false));
        assertFalse(preference.getBoolean("acceptGrades", true));
        AtomicReference<AVObject> saved = new AtomicReference<>();
        // Fetches this device's installation record from the backend by its id. The callback runs
        // asynchronously.
        new AVQuery<>("_Installation").getInBackground(AVInstallation.getCurrentInstallation().getInstallationId(), new GetCallback<AVObject>() {
            @Override
            public void done(AVObject object, AVException e) {
                saved.set(object);
            }
        });
        // The AtomicReference carries the record from the callback thread, and waitFor polls until
        // it arrives.
        TestBackend.waitFor(() -> saved.get() != null);
        // With news on and grades off, the stored channels are exactly the single "Breaking"
        // entry.
        assertEquals(Collections.singletonList("Breaking"), saved.get().getList("channels"));
    }
}
