/*
 * Shows a titled web page whose address is the intent's url extra with an account token appended.
 * onCreate reads the stored token; if it is empty, it first asks the server for one over a JSON
 * GET, saves it, and loads the page from the response callback; otherwise it loads the page at
 * once. Both paths set up the same WebView the same way: JavaScript on, the progress bar hidden
 * when a page finishes, and the back key walking page history before leaving. Views are looked up
 * through a per-activity cache.
 */
package cc.pridalio.hduin.view.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseActivity;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent and read later by the token callback; null means no
     * page is ever loaded.
     */
    String url;
    /**
     * Lazily created map from view id to looked-up view, filled only by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        TextView toolbar_title = (TextView) findCachedView(ViewIds.toolbar_title);
        toolbar_title.setText(intent.getStringExtra("item"));
        url = intent.getStringExtra("url");

        final HduInHTTP http = HduInHTTP.getInstance(this);
        // Without a stored WeChat token, fetch one before loading the page
        if (Intrinsics.areEqual(Preference.getString(accountStore, "wechatToken"), "")) {
            // Sent with an empty parameter map; a network failure goes to ErrorPrinter, which only
            // prints a trace, so the page is then never loaded and the progress bar stays shown.
            http.jsonRequest("/token/wechat", requestTag, Request.Method.GET, new HashMap<String, String>(), new Response.Listener() {
                @Override
                public final void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    JSONException error = null;

                    String token;
                    // If the response has no accessToken, token falls back to an empty string,
                    // nothing is stored, and the page still loads with the bare url.
                    try {
                        token = response.getString("accessToken");
                    } catch (JSONException e) {
                        token = "";
                        error = e;
                    }

                    if (null != error) {
                        error.printStackTrace();
                    } else {
                        // Stored only when parsing succeeded, so a failed parse leaves the account
                        // store unchanged.
                        getAccountStore(WebActivity.this).setWechatToken(token);
                    }

                    Intent intent = getIntent();
                    TextView toolbar_title = (TextView) findCachedView(ViewIds.toolbar_title);
                    toolbar_title.setText(intent.getStringExtra("item"));

                    // Checked only after the token is saved, so a missing url still lets the token
                    // be stored.
                    if (null == url) return;
                    WebView webView = (WebView) findCachedView(ViewIds.web);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    webView = (WebView) findCachedView(ViewIds.web);
                    WebViewClient webViewClient = (new WebViewClient() {
                        // Hides the progress bar after every finished page; nothing shows it
                        // again, so later navigations run without it.
                        public void onPageFinished( WebView view, String url) {
                            super.onPageFinished(view, url);
                            ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.progressBar);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    // Both listeners are attached before loadUrl, so completion of the very first
                    // page already hides the progress bar.
                    webView.setWebViewClient(webViewClient);
                    webView = (WebView) findCachedView(ViewIds.web);
                    View.OnKeyListener keyListener = (new View.OnKeyListener() {
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            boolean handled;
                            // Consumes only the key-down of back while the WebView has history;
                            // the key-up, and back on the first page, return false so the
                            // activity's own back handling runs.
                            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                    keyCode == KeyEvent.KEYCODE_BACK &&
                                    ((WebView) findCachedView(ViewIds.web)).canGoBack()) {
                                ((WebView) findCachedView(ViewIds.web)).goBack();
                                handled = true;
                            } else {
                                handled = false;
                            }
                            return handled;
                        }
                    });
                    webView.setOnKeyListener(keyListener);
                    webView = (WebView) findCachedView(ViewIds.web);
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder = urlBuilder.append(url);

                    // The token is appended with no separator, so the url extra must already end
                    // where the token belongs: url "page?token=" with token "abc" loads
                    // "page?token=abc".
                    webView.loadUrl(urlBuilder.append(token).toString());
                }
            }, ErrorPrinter.instance);
        } else {
            intent = this.getIntent();
            ((TextView) this.findCachedView(ViewIds.toolbar_title)).setText(intent.getStringExtra("item"));

            // Same WebView setup as the callback path, but appending the token already held in the
            // store.
            if (null != url) {
                WebView webView = (WebView) this.findCachedView(ViewIds.web);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                webView = (WebView) this.findCachedView(ViewIds.web);
                WebViewClient webViewClient = (new WebViewClient() {
                    public void onPageFinished( WebView view, String url) {
                        super.onPageFinished(view, url);
                        ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.progressBar);
                        progressBar.setVisibility(View.GONE);
                    }
                });
                webView.setWebViewClient(webViewClient);
                webView = (WebView) this.findCachedView(ViewIds.web);
                View.OnKeyListener keyListener = (new View.OnKeyListener() {
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        boolean handled;
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                keyCode == KeyEvent.KEYCODE_BACK &&
                                ((WebView) findCachedView(ViewIds.web)).canGoBack()) {
                            ((WebView) findCachedView(ViewIds.web)).goBack();
                            handled = true;
                        } else {
                            handled = false;
                        }

                        return handled;
                    }
                });
                webView.setOnKeyListener(keyListener);
                webView = (WebView) this.findCachedView(ViewIds.web);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder = urlBuilder.append(url);

                webView.loadUrl(urlBuilder.append(Preference.getString(accountStore, "wechatToken")).toString());
            }
        }


        // The toolbar back button always closes the activity, whatever the web history; only the
        // hardware back key walks that history.
        final View view = findCachedView(ViewIds.toolbar_back);
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                finish();
            }
        });
    }

    /**
     * Returns the view for id, calling findViewById only on a cache miss. A null result is stored
     * as well, but because get then reads null again, the lookup is simply retried on the next
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Static accessor for the inherited accountStore, used by the token callback to save the
     * fetched token.
     */
    public static final Preference getAccountStore(WebActivity activity) {
        return activity.accountStore;
    }
}
