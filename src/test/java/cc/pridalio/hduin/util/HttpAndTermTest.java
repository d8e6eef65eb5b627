/*
 * Runs the Volley clients against the TestBackend. Every answer, success or VolleyError, lands in
 * one AtomicReference, and await waits for it and empties it, so each request is read before the
 * next one goes out. The first test follows a signed-in request, then a refresh token exchanged
 * for a new access token, then a request with the refresh token gone failing with 401. The second
 * fetches today's timeline, stores the mark time parsed from it, and checks that the week computed
 * from that matches the timeline's own week and weekday.
 */
package cc.pridalio.hduin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.model.running.WeekInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The HTTP clients' token flow and the term week computed from the timeline. */
@RunWith(RobolectricTestRunner.class)
public class HttpAndTermTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    private final Preference preference = Preference.get(context);
    /**
     * One slot for both listeners; typed Object so it can hold a JSONObject answer or a
     * VolleyError.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final Response.Listener<Object> onAnswer = answer::set;
    private final Response.ErrorListener onError = answer::set;

    @After
    public void stop() {
        backend.stop();
    }

    private Object await() {
        TestBackend.waitFor(() -> answer.get() != null);
        // Emptying the slot on read keeps a later await from returning this answer a second time.
        return answer.getAndSet(null);
    }

    @Test
    public void storedTokenReachesTheApiAndARefreshTokenGetsANewOne() throws Exception {
        backend.signIn(context);
        HduInHTTP.from(context).request("/token", "t", onAnswer, onError);
        assertEquals("张三", ((JSONObject) await()).getString("staffName"));

        String refreshToken = backend.server.issueRefreshToken(TestBackend.STAFF_ID);
        preference.putString("refreshToken", refreshToken);
        // With the access token emptied and a refresh token stored, the post must go through the
        // refresh path; the token it returns must differ from the refresh token.
        preference.setAccessToken("");
        HduInHTTP.getInstance(context).post("/token/wechat", "t", 0, new HashMap<String, String>(), onAnswer, onError);
        String newToken = ((JSONObject) await()).getString("accessToken");
        assertNotEquals(refreshToken, newToken);

        // Clearing the refresh token as well leaves the request without a usable sign-in, and the
        // server answers 401, which arrives as a VolleyError.
        preference.putString("refreshToken", "");
        HduInHTTP.from(context).request("/token", "t", onAnswer, onError);
        assertEquals(401, ((VolleyError) await()).networkResponse.statusCode);
    }

    @Test
    public void weekOfTermFollowsTheTimelineTermStart() {
        backend.signIn(context);
        // Today's date as eight digits, year, month and day, which is the form the timeline path
        // takes.
        String today = DateUtil.formatStringByDate("yyyyMMdd", new Date());
        ConsumeRequest.getInstance(context).post("/public/timeline/" + today, "t", onAnswer, onError);
        JSONObject timeline = (JSONObject) await();
        // getWeekInfo works only from the stored mark time, so it is stored before the week is
        // computed.
        preference.setMarkTime(DateUtil.parseMarkTime(timeline));

        WeekInfo info = DateUtil.getWeekInfo(preference);
        assertEquals(timeline.optInt("week"), info.weekOfSemester);
        assertEquals(timeline.optInt("weekday"), info.dayOfWeek);
        // The weekday name must be a single Chinese weekday character.
        assertTrue(DateUtil.getWeekName(info.dayOfWeek).matches("[一二三四五六日]"));

        preference.setMarkTime("");
        // With no mark time stored, the computed week of term is 0.
        assertEquals(0, DateUtil.getWeekInfo(preference).weekOfSemester);
    }
}
