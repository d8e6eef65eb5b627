/*
 * Hosts the forum in a WebView, signed in by appending the application's access token to the page
 * address. Tapped links on the forum's host load in place; other links go to an external viewer.
 * The page's script calls enterPost and exitPost through the object named "interface", and the
 * activity calls the page's gotoForum and gotoPublish functions. MENU_FLAG tracks which view is
 * showing and decides what Up does and whether the menu items are inflated.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.R;

@SuppressLint("JavascriptInterface") public class ForumActivity extends Activity {

	private WebView webView;
	private ProgressDialog progressDialog;
	private String accessToken;
	private String title;
	private String forumUrl;
	ActionBar actionbar;

	/**
	 * 0 is the forum list, 1 a post opened by the page calling enterPost, and 2 the publish form
	 * opened from the menu. Up from 1 or 2 calls gotoForum and resets the flag to 0.
	 */
	private int MENU_FLAG;
	private static final String TAG="WebActivity";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show the Up button in the action bar.
		actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("论坛");
		actionbar.setIcon(R.drawable.hduin_empty_logo);
		MENU_FLAG=0;
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在为你加载...");
        progressDialog.setCancelable(true);
		// Cancelable, so the user can dismiss it; otherwise onPageFinished closes it.
		progressDialog.show();
		
		webView=new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);// 启用JavaScript
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		accessToken = MyApplication.getAccessToken();
		// The token is joined to the address as-is, with no encoding.
		forumUrl="https://forum.example/bbs_for_android/?auth="+accessToken;
		
		webView.loadUrl(forumUrl);
		webView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// the forum's own pages stay here; other sites open in the browser
				if (Uri.parse(forumUrl).getHost().equals(Uri.parse(url).getHost())) view.loadUrl(url);
				else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// Returning true tells the WebView the app has handled the address itself, which
				// both branches do.
				return true;
			}
			public void onPageFinished(WebView view, String url) { 
                // Runs after every finished page, including in-place link loads; refresh shows the
                // dialog again first.
                progressDialog.dismiss();
                super.onPageFinished(view, url);
			}
		});
		// Page JavaScript sees this object as "interface"; only methods annotated
		// @JavascriptInterface can be called.
		webView.addJavascriptInterface(new Object() {
        @JavascriptInterface
        public void enterPost() {
        	// the page calls in on a background thread; the screen changes on the UI thread
        	runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			// Setting the flag to 1 makes the next Up call gotoForum instead of closing
        			// the screen.
        			MENU_FLAG=1;
        			actionbar.setTitle("帖子正文");
        			Toast.makeText(ForumActivity.this, "进入贴子", Toast.LENGTH_LONG).show();
        		}
        	});
                   }
            @JavascriptInterface
            public void exitPost() {
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			Toast.makeText(ForumActivity.this, "退出贴子", Toast.LENGTH_LONG).show();
            		}
            	});
                   }
               
        }, "interface");
		
		setContentView(webView);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isFinish = true;
		int id = item.getItemId();
		if (id == android.R.id.home){
			// The 0 test comes first, so when a later branch resets the flag to 0 the same tap
			// does not also finish the activity.
			if(MENU_FLAG==0){
			finish();
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);}
			if(MENU_FLAG==1){
				webView.loadUrl("javascript:gotoForum()");
				MENU_FLAG=0;
				actionbar.setTitle("论坛");
			}
			if(MENU_FLAG==2){
				webView.loadUrl("javascript:gotoForum()");
				MENU_FLAG=0;
				// invalidateOptionsMenu rebuilds the menu so that onPrepareOptionsMenu inflates
				// the forum items again now that the flag is 0.
				invalidateOptionsMenu();
				actionbar.setTitle("论坛");
				invalidateOptionsMenu();
			}
		}
		else if(id == R.id.menu_forum_post2){
			webView.loadUrl("javascript:gotoPublish()");
			// With the flag at 2, the rebuilt menu gets no items from onPrepareOptionsMenu, so
			// publish and refresh are hidden until Up.
			MENU_FLAG=2;
			invalidateOptionsMenu();
			actionbar.setTitle("发布新帖子");
			Toast.makeText(this, "发布新帖子", Toast.LENGTH_LONG).show();
		}
		else if(id == R.id.menu_forum_refresh2) {
			progressDialog.show();
	        // Reloads the starting address, which carries the token.
	        webView.loadUrl(forumUrl);
		} else{
			isFinish = super.onOptionsItemSelected(item);
		}
				
		return isFinish;
		
		
	}
	@Override
    public void onBackPressed() {
       finish();
       overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right); 
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuInflater inflater=getMenuInflater();
		Log.d(TAG, "MENU_FLAG is:"+MENU_FLAG);
		// Only state 0 inflates menu_forum2; states 1 and 2 add nothing here.
		switch(MENU_FLAG){
			case 0:
				inflater.inflate(R.menu.menu_forum2, menu);
				break;
		}
		return true;
	}
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Adds no items; they are inflated in onPrepareOptionsMenu so they follow MENU_FLAG.
	        return super.onCreateOptionsMenu(menu);
	 }

}
