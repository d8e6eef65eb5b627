/*
 * Each instance owns one StubServer, started when the instance is built. stop() first destroys
 * every MainActivity opened through openMain, then stops the server and clears the proxy. signIn
 * writes the preferences a completed login leaves, so screens start signed in without going
 * through the login page. The static helpers send requests directly from the test thread. waitFor
 * is how tests block on answers: it advances the main looper in 20 ms steps and checks a condition
 * after each step.
 */
package cc.pridalio.hduin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import cc.pridalio.hduin.stubserver.StubServer;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The backend replacement for a test: a fresh server from the seed data, reached through the JVM's
 * proxy setting, and helpers to sign in and to wait for answers delivered on the main looper.
 */
public final class TestBackend {
    /**
     * A single fixed account: tokens are issued for it and the login form is submitted with it, so
     * every test acts as the same person.
     */
    public static final String STAFF_ID = "16051234";
    public static final String PASSWORD = "hdu123456";

    public final StubServer server = StubServer.start(0).asProxy();

    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** Stores what a finished login stores: the tokens and the staff info. */
    public void signIn(Context context) {
        Preference preference = Preference.get(context);
        // The tokens are issued by the running server for STAFF_ID rather than made up. The access
        // token has a setter of its own; everything else is stored under plain keys.
        preference.setAccessToken(server.issueToken(STAFF_ID));
        preference.putString("refreshToken", server.issueRefreshToken(STAFF_ID));
        preference.putString("staffId", STAFF_ID);
        preference.putString("staffName", "张三");
        preference.putString("staffUnit", "计算机学院");
        preference.putString("staffClass", "16052311班");
    }

    /**
     * Submits the login page's form as the WebView would; gives the page's redirect (the
     * hduin://authorize URL), or null when the page answers with the form again.
     */
    public static String submitLogin(String staffId, String password) throws IOException {
        // send does not follow redirects, so this is the first answer's Location header.
        // getHeaderField returns null when the answer has no such header.
        return send("POST", "http://api.hduin.example/auth/hduapi", "application/x-www-form-urlencoded",
                "staffId=" + staffId + "&password=" + password, null).getHeaderField("Location");
    }

    /** Changes an online parameter in the cloud store, as its console would. */
    public static void setOnlineParameter(String key, String value) throws IOException {
        // The response code is read only to wait until the answer has come; its value is ignored.
        send("PUT", "http://leancloud.hduin.example/1.1/config", "application/json",
                "{\"" + key + "\":\"" + value + "\"}", null).getResponseCode();
    }

    /** Sends the body to the backend replacement, with this bearer token (null: none); the answer has come. */
    public static HttpURLConnection send(String method, String url, String type, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Turned off so that a 3xx answer reaches the caller unchanged instead of being followed.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", type);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Output is always opened, so every call writes a body, encoded as UTF-8.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Blocks until the status line has arrived, so callers can read headers or the code
        // without waiting again.
        connection.getResponseCode();
        return connection;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is on the wall clock: idleFor moves the looper's own clock, so only real
        // time can bound the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // time runs on the main looper as on a device, so frames (layout) come too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A real sleep lets background threads, such as those waiting for HTTP answers,
                // post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A pull on the refresh layout, as the user's gesture ends it. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of SwipeRefreshLayout. Reading it by reflection gets the
        // listener the screen registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on before onRefresh, so the screen starts from the state a real
        // pull leaves and can turn it off when done.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Launches the main screen with this intent (null: a plain launch); stop() closes it. */
    public MainActivity openMain(Intent intent) {
        // setup() runs create, start and resume. The controller is kept because only it can later
        // pause, stop and destroy the activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(main);
        return main.get();
    }

    /** Closes the main screens opened (their banner timers stop) and the server. */
    public void stop() {
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
        // Clearing the list means a second stop() does not take the same activities through the
        // lifecycle again.
        mains.clear();
        server.stop();
        // The proxy is a JVM-wide setting, so without clearing it later tests in the same JVM
        // would still be routed to a stopped server.
        StubServer.clearProxy();
    }
}
