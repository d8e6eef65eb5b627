/*
 * Shows one web page in a WebView that fills the activity, with a progress dialog until a page
 * finishes loading. Links open in the same view, and back steps through the view's history.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.pridalio.hduin.android.R;

/**
 * 网页：extras "IntentUrl"（地址）与 "Title"（标题栏文字）
 */
public class WebActivity extends Activity {

	private WebView webView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(getIntent().getStringExtra("Title"));
		actionbar.setIcon(R.drawable.hduin_empty_logo);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在为你加载...");
		// Lets the back key close the dialog if loading stalls.
		progressDialog.setCancelable(true);
		progressDialog.show();

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps link clicks in this WebView instead of handing
			// them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Fires for every finished page, but the dialog is shown only once, in onCreate.
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("IntentUrl"));
		setContentView(webView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow goes through onBackPressed, so it also steps back through web history
			// first.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 网页内可后退时先后退，否则关闭
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
		// Runs after finish to play the slide animation for leaving.
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
}
