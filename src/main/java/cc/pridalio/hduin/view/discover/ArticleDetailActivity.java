/*
 * Shows a single web page in a WebView. The page address comes from the "url" extra of the
 * launching intent. The WebView is set up and loaded only when NetworkUtil reports a connection;
 * otherwise a toast is shown. A progress bar follows loading through the WebChromeClient, and the
 * back area finishes the activity through FinishAction. Every view lookup goes through
 * findCachedViewById, which memoizes the results of findViewById in viewCache.
 */
package cc.pridalio.hduin.view.discover;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.view.BaseActivity;

import java.util.HashMap;

import org.jetbrains.anko.Sdk15ListenersKt;
import org.jetbrains.anko.ToastsKt;

public final class ArticleDetailActivity extends BaseActivity {

    /**
     * Stays the empty string when the intent has no extras; otherwise it holds whatever the "url"
     * extra returned, and that value is what loadUrl receives.
     */
    private String url = "";

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_article_detail);
        // Anko's onClick takes a one-argument function, so FinishAction serves as the click
        // listener for the back area.
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedViewById(ResourceIds.ViewIds.articleDetailBack), new ArticleDetailActivity.FinishAction(this));
        ((TextView) this.findCachedViewById(ResourceIds.ViewIds.articleDetailTitle)).setText(
                "");
        this.setSupportActionBar((Toolbar) this.findCachedViewById(ResourceIds.ViewIds.articleDetailToolbar));
        // getSupportActionBar can return null, so it is checked before hide() is called.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        // The extra is read only when the intent carries a bundle, so a bare intent keeps url as
        // the empty string.
        if (this.getIntent().getExtras() != null) {
            this.url = this.getIntent().getStringExtra("url");
        }

        // Without a connection nothing is configured or loaded, and only the toast appears.
        boolean state = NetworkUtil.isNetworkAvailable(this);
        if (state) {
            WebSettings settings = ((WebView) this.findCachedViewById(ResourceIds.ViewIds.articleDetailWeb)).getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setBuiltInZoomControls(true);
            ((WebView) this.findCachedViewById(ResourceIds.ViewIds.articleDetailWeb)).loadUrl(this.url);
            ((WebView) this.findCachedViewById(ResourceIds.ViewIds.articleDetailWeb)).setWebViewClient(new WebViewClient() {
                // Keeps navigation inside this WebView
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loads the request's URL in the same view and returns true to mark the
                    // request as handled.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
            ((WebView) this.findCachedViewById(ResourceIds.ViewIds.articleDetailWeb)).setWebChromeClient(new WebChromeClient() {
                @Override
                public final void onProgressChanged(WebView view, int newProgress) {
                    // A value of 100 means loading finished, so the bar is hidden. Any lower value
                    // shows the bar at that percentage; for example, 40 leaves it visible at 40.
                    if (newProgress == 100) {
                        ((ProgressBar) ArticleDetailActivity.this.findCachedViewById(ResourceIds.ViewIds.articleDetailProgressBar)).setVisibility(View.GONE);
                    } else {
                        ((ProgressBar) ArticleDetailActivity.this.findCachedViewById(ResourceIds.ViewIds.articleDetailProgressBar)).setVisibility(View.VISIBLE);
                        ((ProgressBar) ArticleDetailActivity.this.findCachedViewById(ResourceIds.ViewIds.articleDetailProgressBar)).setProgress(newProgress);
                    }
                }
            });
        } else if (!state) {
            ToastsKt.toast(this, "网络错误");
        }

    }

    /**
     * Maps boxed view ids to views and is created lazily on the first lookup.
     */
    private HashMap viewCache;

    // Looks up a view by id, caching the result
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        // A cached null reads as a miss, so an id that findViewById cannot resolve is searched
        // again on every call.
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * One-argument function used as the back-area click handler; it ignores the clicked view and
     * finishes the activity.
     */
    private static final class FinishAction extends Lambda implements Function1 {

        final ArticleDetailActivity activity;

        FinishAction(ArticleDetailActivity article) {
            // The 1 passed to Lambda is the function's arity.
            super(1);
            this.activity = article;
        }

        @Override
        public final Object invoke(Object view) {
            this.activity.finish();
            // Returns Unit.INSTANCE because the handler is typed as a Kotlin function that returns
            // Unit.
            return Unit.INSTANCE;
        }
    }
}
