/*
 * Shows one web page in the WebView of the information layout, with JavaScript, DOM storage and
 * cache-first loading enabled. The back key walks the WebView's history before leaving the
 * activity, downloads are handed to an outside app, and the WebViewClient loads URLs containing
 * 'view' into the same WebView. findCachedView keeps view lookups by id for the activity's
 * lifetime.
 */
package cc.pridalio.hduin.view;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;

import java.util.HashMap;

public final class CalenderActivity extends BaseActivity {
  private HashMap viewCache;
  private final String url = "http://wechat.campus.example/web/calendar/";
  private final Context context = this;

  /**
   * Non-null lookups are stored and reused; a null result is stored as well, but because get then
   * returns null, the lookup repeats on the next call.
   */
  public final View findCachedView(int resId) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(resId);
    if (view == null) {
      view = findViewById(resId);
      viewCache.put(resId, view);
    }
    return view;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_information);
    ((WebView) findCachedView(ResourceIds.ViewIds.information)).loadUrl(url);
    //noinspection ConstantConditions
    WebSettings mWebSettings = ((WebView) findCachedView(ResourceIds.ViewIds.information)).getSettings();
    // Cached pages are used even when expired; the network is used only when nothing is cached.
    mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    mWebSettings.setJavaScriptEnabled(true);
    mWebSettings.setDomStorageEnabled(true);
    mWebSettings.setSupportMultipleWindows(true);
    mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Overview mode together with a wide viewport zooms the page out to fit the screen width.
    mWebSettings.setLoadWithOverviewMode(true);
    mWebSettings.setUseWideViewPort(true);
    //noinspection ConstantConditions
    ((WebView) findCachedView(ResourceIds.ViewIds.information)).setWebViewClient(new CalenderWebViewClient());
    //noinspection ConstantConditions
    ((WebView) findCachedView(ResourceIds.ViewIds.information)).setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled; back is consumed only when the WebView has history, otherwise
        // false lets the activity handle back.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          //noinspection ConstantConditions
          if ((keyCode == KeyEvent.KEYCODE_BACK)
              && ((WebView) findCachedView(ResourceIds.ViewIds.information)).canGoBack()) {
            ((WebView) findCachedView(ResourceIds.ViewIds.information)).goBack();
            return true;
          }
        }
        return false;
      }
    });
    //noinspection ConstantConditions
    ((WebView) findCachedView(ResourceIds.ViewIds.information)).setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                  String mimeType, long contentLength) {
        // BROWSABLE limits the handler to apps that accept links opened from a browser; afterwards
        // the WebView steps back from the page that started the download.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        startActivity(i);
        //noinspection ConstantConditions
        ((WebView) findCachedView(ResourceIds.ViewIds.information)).goBack();
      }
    });
  }

  private final class CalenderWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Case-sensitive search from index 0: a URL containing 'view' is loaded explicitly and
      // consumed; other URLs return false and the WebView loads them itself.
      if (StringsKt.indexOf(url, "view", 0, false) != -1) {
        view.loadUrl(url);
        return true;
      }

      return false;
    }
  }
}
