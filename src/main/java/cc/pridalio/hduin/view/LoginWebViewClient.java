/*
 * Watches the login WebView: it hides the progress bar whenever a page finishes, and hands URLs
 * with the hduin scheme to LoginActivity.handleAuthRedirect.
 */
package cc.pridalio.hduin.view;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cc.pridalio.hduin.ResourceIds;

import java.net.URI;
import java.net.URISyntaxException;

public final class LoginWebViewClient extends WebViewClient {
    final LoginActivity activity;

    LoginWebViewClient(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((ProgressBar) activity.findCachedView(ResourceIds.ViewIds.progressBar)).setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            URI uri = new URI(url);
            // Returning true stops the WebView from loading the custom scheme itself; a URL that
            // java.net.URI rejects is logged and left for the WebView to load.
            if (Intrinsics.areEqual(uri.getScheme(), "hduin")) {
                LoginActivity.handleAuthRedirect(activity, url);
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }
}
