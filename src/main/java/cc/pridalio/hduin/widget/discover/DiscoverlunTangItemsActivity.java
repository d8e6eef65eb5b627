/*
 * Shows a web page inside the activity. The caller passes a host-and-path string under the "url"
 * extra, and the page loads over http with JavaScript enabled. Links followed from the page stay
 * in the same WebView, and the toolbar back icon closes the activity.
 */
package cc.pridalio.hduin.widget.discover;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;

public class DiscoverlunTangItemsActivity extends BaseActivity {
    ImageView toolbarBack;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dicover_luntan_items_jiemian);
        toolbarBack = (ImageView)findViewById(R.id.discover_luntan_item_toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String url=getIntent().getExtras().getString("url");
        webView =(WebView)findViewById(R.id.discover_luntan_item_web);
        webView.getSettings().setJavaScriptEnabled(true);//加载JS
        webView.loadUrl("http://"+url);
        // The client is set after loadUrl, so it governs links the user follows rather than the
        // initial load.
        webView.setWebViewClient(new UrlWebViewClient());
    }
    private class UrlWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this view instead of
            // passing the URL to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
