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
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebActivity extends BaseActivity {

    String url;
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        View toolbar_title_view = _$_findCachedViewById(ViewIds.toolbar_title);
        TextView toolbar_title = (TextView) toolbar_title_view;
        toolbar_title.setText(intent.getStringExtra("item"));
        url = intent.getStringExtra("url");

        final HduInHTTP http = HduInHTTP.getInstance(this);
        // Without a stored WeChat token, fetch one before loading the page
        if (Intrinsics.areEqual(Preference.getString(accountStore, "wechatToken"), "")) {
            http.jsonRequest("/token/wechat", requestTag, Request.Method.GET, (Map<String, String>) new HashMap<String, String>(), new Response.Listener() {
                @Override
                public final void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    JSONException error = null;

                    String token1;
                    try {
                        token1 = response.getString("accessToken");
                    } catch (JSONException e) {
                        token1 = "";
                        error = e;
                    }

                    if (null != error) {
                        error.printStackTrace();
                    } else {
                        getAccountStore(WebActivity.this).setWechatToken(token1);
                    }

                    Intent intent = getIntent();
                    View toolbar_title_view = _$_findCachedViewById(ViewIds.toolbar_title);
                    TextView toolbar_title = (TextView) toolbar_title_view;
                    toolbar_title.setText(intent.getStringExtra("item"));

                    if (null == url) return;
                    WebView webView = (WebView) _$_findCachedViewById(ViewIds.web);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    webView = (WebView) _$_findCachedViewById(ViewIds.web);
                    WebViewClient webViewClient = (new WebViewClient() {
                        public void onPageFinished( WebView view, String url) {
                            super.onPageFinished(view, url);
                            ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.progressBar);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    webView.setWebViewClient(webViewClient);
                    webView = (WebView) _$_findCachedViewById(ViewIds.web);
                    View.OnKeyListener keyListener = (new View.OnKeyListener() {
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            boolean handled;
                            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                    keyCode == KeyEvent.KEYCODE_BACK &&
                                    ((WebView) _$_findCachedViewById(ViewIds.web)).canGoBack()) {
                                ((WebView) _$_findCachedViewById(ViewIds.web)).goBack();
                                handled = true;
                            } else {
                                handled = false;
                            }
                            return handled;
                        }
                    });
                    webView.setOnKeyListener(keyListener);
                    webView = (WebView) _$_findCachedViewById(ViewIds.web);
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder = urlBuilder.append(url);

                    webView.loadUrl(urlBuilder.append(token1).toString());
                }
            }, ErrorPrinter.instance);
        } else {
            intent = this.getIntent();
            View toolbar_title_view2 = this._$_findCachedViewById(ViewIds.toolbar_title);
            TextView toolbar_title2 = (TextView) toolbar_title_view2;
            toolbar_title2.setText(intent.getStringExtra("item"));

            if (null != url) {
                WebView webView = (WebView) this._$_findCachedViewById(ViewIds.web);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                webView = (WebView) this._$_findCachedViewById(ViewIds.web);
                WebViewClient webViewClient = (new WebViewClient() {
                    public void onPageFinished( WebView view, String url) {
                        super.onPageFinished(view, url);
                        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.progressBar);
                        progressBar.setVisibility(View.GONE);
                    }
                });
                webView.setWebViewClient(webViewClient);
                webView = (WebView) this._$_findCachedViewById(ViewIds.web);
                View.OnKeyListener keyListener = (new View.OnKeyListener() {
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        boolean handled;
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                keyCode == KeyEvent.KEYCODE_BACK &&
                                ((WebView) _$_findCachedViewById(ViewIds.web)).canGoBack()) {
                            ((WebView) _$_findCachedViewById(ViewIds.web)).goBack();
                            handled = true;
                        } else {
                            handled = false;
                        }

                        return handled;
                    }
                });
                webView.setOnKeyListener(keyListener);
                webView = (WebView) this._$_findCachedViewById(ViewIds.web);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder = urlBuilder.append(url);

                webView.loadUrl(urlBuilder.append(Preference.getString(accountStore, "wechatToken")).toString());
            }
        }


        final View view = _$_findCachedViewById(ViewIds.toolbar_back);
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                finish();
            }
        });
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public static final Preference getAccountStore(WebActivity $this) {
        return $this.accountStore;
    }
}
