/*
 * Entry screen that either goes straight to MainActivity for a user who is already logged in, or
 * shows the authorization page in a WebView. LoginWebViewClient forwards redirects with the hduin
 * scheme to handleAuthRedirect, which stores the tokens from the URL and requests '/token'.
 * StaffInfoListener then stores the staff data, logs into LeanCloud and calls enterMain, which
 * starts MainActivity and finishes this activity. The preference store is created lazily on the
 * first getPreference call.
 */
package cc.pridalio.hduin.view;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;

import com.avos.avoscloud.AVUser;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    /**
     * Tag attached to the '/token' request sent by handleAuthRedirect.
     */
    final String tag = "LoginActivity";

    /** Lazily obtains the preference store of this activity. */
    private final Lazy<Preference> preferenceLazy = LazyKt.lazy(new Function0<Preference>() {
        @Override
        public Preference invoke() {
            return Preference.Companion.get(LoginActivity.this);
        }
    });

    /**
     * Caches Views which has been find by function findCachedView and holds the
     * unique reference to them instead of findViewById.
     */
    private HashMap viewCache;

    public final View findCachedView(final int resId) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(resId);
        if (cachedView == null) {
            View view = this.findViewById(resId);
            this.viewCache.put(resId, view);
            return view;
        } else {
            return cachedView;
        }
    }

    public final Preference getPreference() {
        return preferenceLazy.getValue();
    }

    /**
     * Static entry point that lets StaffInfoListener reach the private startMainActivity.
     */
    public static final void enterMain(LoginActivity activity) {
        activity.startMainActivity();
    }

    /**
     * Perform initializations of Activity on the first instance. Sets up the
     * authorize page and skip the page when user already has logged in.
     *
     * @param savedInstanceState Indicate if the Activity is being re-created
     *                           from a previous and destroyed instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.login_blue));

        // Login is skipped only when a current LeanCloud user exists and the stored access token
        // is non-empty; otherwise the authorization page loads.
        if (AVUser.getCurrentUser() != null && !Intrinsics.areEqual(Preference.getString(this.getPreference(), "accessToken"), "")) {
            this.startMainActivity();
        } else {
            this.setContentView(R.layout.activity_login);
            ((WebView) this.findCachedView(ResourceIds.ViewIds.webView)).setWebViewClient(new LoginWebViewClient(this));
            ((WebView) this.findCachedView(ResourceIds.ViewIds.webView)).getSettings().setJavaScriptEnabled(true);
            ((WebView) this.findCachedView(ResourceIds.ViewIds.webView)).loadUrl(HduInHTTP.baseUrl + "/auth/hduapi");
        }
    }

    private void startMainActivity() {
        this.startActivity(new Intent(this, MainActivity.class));
        this.overridePendingTransition(R.anim.login_in, R.anim.login_fade_out);
        // Finishing removes the login screen from the back stack, so back from MainActivity does
        // not return here.
        this.finish();
    }

    /**
     * Parses received URI, fetch specified data in this app and get ready to enter
     * MainActivity.
     *
     * @param activity The login activity handling the redirect.
     * @param uri      The redirect URL intercepted from the login page.
     */
    public static final void handleAuthRedirect(LoginActivity activity, String uri) {
        Uri parsedUri = Uri.parse(uri);
        // Only the authorize host is acted on; for a redirect with host authorize and query
        // token=a&refreshToken=b, 'a' and 'b' are stored. Other hosts are ignored, although the
        // client has already consumed the URL. A missing parameter yields null.
        if (Intrinsics.areEqual(parsedUri.getHost(), "authorize")) {
            String accessToken = parsedUri.getQueryParameter("token");
            String refreshToken = parsedUri.getQueryParameter("refreshToken");

            activity.getPreference().setAccessToken(accessToken);

            activity.getPreference().putString("refreshToken", refreshToken);

            HduInHTTP http = HduInHTTP.from(activity);

            ((WebView) activity.findCachedView(ResourceIds.ViewIds.webView)).setVisibility(View.INVISIBLE);
            ((ProgressBar) activity.findCachedView(ResourceIds.ViewIds.progressBar)).setVisibility(View.VISIBLE);
            http.request("/token", activity.tag, new StaffInfoListener(activity), PrintingErrorListener.INSTANCE);
        }
    }

}
