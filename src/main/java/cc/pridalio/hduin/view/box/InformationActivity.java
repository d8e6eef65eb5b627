/*
 * Shows a fixed web guide in a WebView. onCreate loads the page, enables JavaScript, DOM storage
 * and popup windows, and installs clients that keep some links inside the view, answer JavaScript
 * confirm prompts with a native dialog, map the back key to page history and pass downloads to an
 * external app. Views are found through findCachedView, which caches them by id.
 */
package cc.pridalio.hduin.view.box;

import kotlin.text.StringsKt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;

import java.util.HashMap;

public final class InformationActivity extends BaseActivity {

    private HashMap viewCache;
    private final String url;
    /**
     * The activity itself, kept so the inner client classes can build dialogs with it.
     */
    final Context context;

    /**
     * Unlike the fragments' version, this searches the activity's content view. Before
     * setContentView the lookup gives null, and a stored null is looked up again on the next call
     * because get returns null for it.
     */
    public final View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    public InformationActivity() {
        this.url = "https://guide.campus.example/guide/";
        this.context = this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_information);
        final WebView webView = (WebView) this.findCachedView(ResourceIds.ViewIds.information);
        webView.loadUrl(this.url);
        final WebSettings settings = webView.getSettings();
        // Cached content is used whenever it exists, even if stale, and the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new InnerWebViewClient());
        webView.setWebChromeClient(new JsWebChromeClient());
        // The back key goes to page history first: a key-down with history goes back one page and
        // is consumed. Otherwise false lets the activity handle back as usual, and key-up events
        // are never consumed.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && ((WebView) InformationActivity.this.findCachedView(ResourceIds.ViewIds.information)).canGoBack()) {
                    ((WebView) InformationActivity.this.findCachedView(ResourceIds.ViewIds.information)).goBack();
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            // Each download is passed to an app that can open its URL, and the WebView then goes
            // back one page.
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse(url));
                InformationActivity.this.startActivity(intent);
                ((WebView) InformationActivity.this.findCachedView(ResourceIds.ViewIds.information)).goBack();
            }
        });
    }

    private final class InnerWebViewClient extends WebViewClient {

        public InnerWebViewClient() {
        }

        // Links containing "view" are loaded in this WebView
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching is case-sensitive. For example, a URL with "/view/" in its path is loaded
            // here explicitly, while other URLs return false, which lets the WebView load them
            // itself.
            if (StringsKt.indexOf(url, "view", 0, false) != -1) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }
    }


    public final class JsWebChromeClient extends WebChromeClient {


        /**
         * Returning true makes the page wait until one of the two buttons resolves the JsResult; a
         * dialog dismissed with the back key cancels it, as the negative button does.
         */
        public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
            (new AlertDialog.Builder(InformationActivity.this.context)).setTitle("App Titler").setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmClickListener(jsResult)).setNegativeButton(android.R.string.cancel, new JsCancelClickListener(jsResult)).setOnCancelListener(dialog -> jsResult.cancel()).create().show();
            return true;
        }
    }
}
