/*
 * Signs in through a web page. A WebView loads the login page, and every address it intercepts is
 * loaded and checked. If an address contains "token", the text from index 28 on becomes the token,
 * and fetchID posts it with the app credentials to a validation endpoint on a worker thread. If
 * the reply contains "hduIn", the handler receives that tail and opens HomeActivity; otherwise, or
 * on any exception, it shows a failure toast. Up and back only move to a declared parent activity.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.ActivityCollector;
import cc.pridalio.hduin.android.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JxglLoginActivity__ extends Activity{
	private WebView webview;
	/**
	 * Set on the UI thread by the WebView client before fetchID starts the thread that reads it.
	 */
	private String token;
	/**
	 * Holds the reply from the first "hduIn" to its end; a reply of "ok hduIn42" gives "hduIn42".
	 */
	private String HduInID;
	
	/**
	 * The what codes the handler matches in case 1 and case 0.
	 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILD =  0;
	
	private String TAG = "Jxgl_login.java";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		webview = new WebView(this);
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		webview.loadUrl("https://203.0.113.36/api/helper/login.php?redirect=http://www.baidu.com");
		webview.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String fetch_token_url) {
	        	// Every intercepted address is loaded here, token or not, and true is returned so
	        	// the WebView does not also load it.
	        	view.loadUrl(fetch_token_url);
	        	Log.d(TAG, fetch_token_url);
	        	// "token" can appear anywhere in the address, but the cut below always starts at
	        	// the same offset.
	        	if(fetch_token_url.contains("token")){
	        		Log.d(TAG, "Test have succeed");
	        		// 跳转地址中 token 参数值从第 28 个字符开始
	        		token = fetch_token_url.substring(28);
	        		Log.d(TAG, "token: " + token);
	        		fetchID();
	        			
	        	}
	        	return true;
	        }
		});
		setContentView(webview);
	}
	
	/**
	 * Created on the main thread, so the toasts and startActivity in handleMessage run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0 :
				Toast.makeText(JxglLoginActivity__.this, "登录失败，请稍候再试", Toast.LENGTH_SHORT).show();
				break;
			case 1 :
				String response = (String) msg.obj;
				Toast.makeText(JxglLoginActivity__.this, "登录成功，欢迎来到HduIn~" + response, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(JxglLoginActivity__.this,HomeActivity.class);
				startActivity(intent);
				ActivityCollector.finishAll();
				finish();
				break;
			}
			
			// Reached for every what value, after the switch.
			super.handleMessage(msg);
		}
	};
	
	private void fetchID(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection connection = null;
                try {
                	Log.d(TAG, "http线程开启成功");
                    URL url = new URL("https://203.0.113.36/api/helper/validateToken.php");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Enabling output lets getOutputStream supply the POST body; writeBytes keeps
                    // only the low byte of each char.
                    connection.setDoOutput(true);
                    // Both timeouts are in milliseconds: 80000 is 80 seconds.
                    connection.setConnectTimeout(80000);
                    connection.setReadTimeout(80000);
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    // The token is joined in without URL encoding.
                    String params = "token="+token+"&key="+"YOUR_APP_KEY"+"&password="+"YOUR_APP_PASSWORD";
                    os.writeBytes(params);
                    // getInputStream sends the request and waits; an error status makes it throw,
                    // which lands in the catch and reports failure.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the reply's lines are joined with no
                    // separator before the "hduIn" search.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Message message = new Message();
                    String response_str = response.toString();
                    Log.d(TAG, response_str);
                    if(response_str.contains("hduIn")){
                    	HduInID = response_str.substring(response_str.indexOf("hduIn"));
                    	 Log.d(TAG, HduInID);
                    	 message.what = LOGIN_SUCCESS;
                    	 message.obj = HduInID;
                    }
                    else {
                    	message.what = LOGIN_FAILD;
                    	Log.d(TAG, "登录失败");
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the request or read is reported to the handler as
                    // LOGIN_FAILD.
                    handler.sendEmptyMessage(LOGIN_FAILD);
                } finally {
                    // Runs on both success and failure, so the connection is always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
			}
		}).start();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isFinish;
		int id = item.getItemId();
		if (id == android.R.id.home){
			// With no parent declared, Up changes nothing but still reports the item as handled.
			if (NavUtils.getParentActivityName(this) != null) {
				NavUtils.navigateUpFromSameTask(this);
				overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			}
			isFinish = true;
		} else{
			isFinish = super.onOptionsItemSelected(item);
		}
		return isFinish;
	}
	
	@Override
    public void onBackPressed() {
       // super.onBackPressed is never called, so without a declared parent the back key leaves the
       // screen as it is.
       if (NavUtils.getParentActivityName(this) != null) {
           NavUtils.navigateUpFromSameTask(this);
           overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right); 
       }
       
    }
	
}
