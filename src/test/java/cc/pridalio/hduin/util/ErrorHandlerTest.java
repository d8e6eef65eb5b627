/*
 * Passes ErrorHandler.handle one failed request after another on a plain activity, reading the
 * toast, the callback counter and the stored staff ID after each. A timeout, a 404 and a 503 each
 * produce only a message; a 401 clears the staff ID, starts LoginActivity and calls back once. The
 * counter and the stored ID carry over between calls, so the 401 must come last.
 */
package cc.pridalio.hduin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** What the user is told of a failed request, and that only an expired sign-in signs out and calls back. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * incrementAndGet serves as the callback for every handle call, so the count shows exactly how
     * many errors signed out.
     */
    private final AtomicInteger callbacks = new AtomicInteger();

    private void handle(VolleyError error) {
        ErrorHandler.handle(error, activity, callbacks::incrementAndGet);
    }

    /**
     * Builds an error that carries only a status code: empty body, no headers, not-modified false.
     */
    private static VolleyError status(int code) {
        return new VolleyError(new NetworkResponse(code, new byte[0], Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void onlyAnExpiredSignInSignsOutAndCallsBack() {
        // A stored staff ID makes a sign-out visible: it must survive the first three errors.
        Preference.get(activity).putString("staffId", "16051234");
        handle(new TimeoutError());
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        handle(status(404));
        assertEquals("没有找到相关数据", ShadowToast.getTextOfLatestToast());
        handle(status(503));
        assertEquals("服务器出错了,请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, callbacks.get());
        assertEquals("16051234", Preference.get(activity).get("staffId"));

        handle(status(401));
        assertEquals(1, callbacks.get());
        // Signing out leaves the staff ID as an empty string, which is what the read returns
        // afterwards.
        assertEquals("", Preference.get(activity).get("staffId"));
        assertEquals("cc.pridalio.hduin.view.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
