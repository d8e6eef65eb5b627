/*
 * Shows the page named by the launching intent's "url" extra in a WebView with JavaScript enabled,
 * or only a toast when NetworkUtil reports no network. The toolbar back image closes the activity,
 * and UrlWebViewClient keeps links opened from the page inside the same WebView.
 */
package cc.pridalio.hduin.widget.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.view.BaseActivity;

public class DiscoverNewsItemsActivity extends BaseActivity{

    ImageView backButton;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_news_items_jiemian);

        backButton = (ImageView) findViewById(R.id.discover_news_item_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscoverNewsItemsActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The page is loaded only here in onCreate. A page skipped for lack of network stays blank
        // until the activity is started again.
        String url = bundle.getString("url");
        if(NetworkUtil.isNetworkAvailable(DiscoverNewsItemsActivity.this)){
             webView = (WebView) findViewById(R.id.discover_news_item_web);
            webView.getSettings().setJavaScriptEnabled(true);
            //判断是否以http开头
            if(url.substring(0, 4).equals("http")) {
                webView.loadUrl(url);
            }
            else{

                webView.loadUrl("http://"+url);
            }

            // Set after the first loadUrl, so it governs the navigations that follow from the
            // loaded page.
            webView.setWebViewClient(new UrlWebViewClient());
        }
        else{
            Toast toast = Toast.makeText(this, "网络加载异常", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    private final class UrlWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // Loading the url here and returning true keeps each followed link in this WebView
           // instead of handing it to another app.
           view.loadUrl(url);
           return true;
        }
    }

}
