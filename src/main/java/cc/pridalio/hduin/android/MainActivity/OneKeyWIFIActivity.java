/*
 * Joins the open i-HDU Wi-Fi network and logs the student on to its web portal with one button, or
 * logs off and disconnects. A tap while logged out calls connect on the main thread and starts a
 * worker that runs logon. A tap while logged in runs logoff and disconnect on a worker. The
 * workers report back with the local LOGON and LOGOFF broadcasts, which the receiver turns into
 * changeView calls on the main thread. The same receiver follows Wi-Fi and network state: when
 * Wi-Fi becomes enabled it calls connect again, and when the network reaches CONNECTED it sets
 * connected, which releases the polling loop in logon.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.pridalio.hduin.android.Helper.AESCrypt;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class OneKeyWIFIActivity extends Activity {

	/**
	 * Plain password decrypted in logon; it stays in this field after the request.
	 */
	private String password;

    private static final String TAG = "OneKeyWIFIActivity";
	
	Button button;
	TextView tip;
	ImageView icon;
	IntentFilter filter;
	WifiManager wifiManager;
	/**
	 * True only after a logon request completed without an IOException; changeView picks the
	 * button text and icon from it, and the click listener picks logon or logoff.
	 */
	Boolean logged=false;
	/**
	 * Set by the receiver on the main thread and polled by the logon worker, so it is volatile and
	 * the worker sees the change.
	 */
	volatile Boolean connected=false;
	/**
	 * wifi_lock and net_lock swallow the first Wi-Fi state and network state broadcasts after
	 * registration. Both actions are sticky, so registerReceiver delivers the current state at
	 * once. Without the locks, that replay would call connect or set connected from a stale state.
	 */
	Boolean wifi_lock=true;
	Boolean net_lock=true;
	/**
	 * True while the receiver is unregistered, so onStop and onDestroy never unregister it twice,
	 * which would throw IllegalArgumentException.
	 */
	Boolean recevier_lock=false;
	/**
	 * Id returned by addNetwork for the i-HDU configuration, or -1 if adding it failed.
	 */
	int netId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_key);

		ActionBar actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);		
		actionbar.setTitle("一键WIFI");
		actionbar.setIcon(R.drawable.hduin_empty_logo);
		
		tip = (TextView) findViewById(R.id.tip);
		button = (Button) findViewById(R.id.logoff);
		icon = (ImageView) findViewById(R.id.icon);

		regist();
		wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(logged){
					new Thread(new Runnable() {
						@Override
						public void run() {
							logoff();
							disconnect();
							Intent myintent=new Intent("example.wifi.LOGOFF");
							sendBroadcast(myintent);
						}
					}).start();
				}else{
					// When Wi-Fi is off this only switches it on; the receiver calls connect again
					// once the state becomes enabled, while the logon worker is already waiting
					// for connected.
					connect();					
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								logon();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Sent even when logon returned early or threw, so the view is always
							// refreshed; changeView then shows the logged-out state because logged
							// stayed false.
							Intent myintent=new Intent("example.wifi.LOGON");
							sendBroadcast(myintent);
						}
					}).start();
				}
			}
		});
	}
	
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(TAG); 
        MobclickAgent.onResume(this);     
    }
    @Override
    public void onPause(){
        super.onPause();        
        MobclickAgent.onPageEnd(TAG); 
        MobclickAgent.onPause(this); 
    }
	@Override
	protected void onStop(){
		super.onStop();
		if(!recevier_lock){
			unregisterReceiver(recevier);
			recevier_lock=true;
		}
		Log.i("life", "stop");
	}
	@Override
	protected void onRestart(){
		// Reset to true so the sticky broadcasts replayed by the registration below are skipped
		// again, as after the first registration in onCreate.
		wifi_lock=true;
		net_lock=true;
		recevier_lock=false;
		Log.i("life", "restart");
		super.onRestart();
		registerReceiver(recevier, filter);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Skipped when onStop has already unregistered the receiver.
		if(!recevier_lock){
			unregisterReceiver(recevier);
		}
	}
	//注册监听广播
	protected BroadcastReceiver recevier = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("example.wifi.LOGON")){
				changeView();
			}else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
				// This branch only consumes the sticky replay that arrives on registration.
				if(net_lock){
					net_lock=false;
				}else{
					NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					NetworkInfo.DetailedState state = netInfo.getDetailedState();
					// Only the CONNECTED detailed state sets the flag; other states never clear it
					// here, only disconnect does.
					if(NetworkInfo.DetailedState.CONNECTED==state){
						Log.i("re", "network_change");
						connected=true;
					}
				}
			}else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
				if(wifi_lock){
					wifi_lock=false;
				}else{
					if(WifiManager.WIFI_STATE_ENABLED==wifiManager.getWifiState()){
						if(!wifi_lock){
							Log.i("re", "wifi_change");
							connect();
						}
					}
				}
			}else if(action.equals("example.wifi.LOGOFF")){
				changeView();
			}
		}
	};
	
	private void regist(){
		filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction("example.wifi.LOGON");
		filter.addAction("example.wifi.LOGOFF");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(recevier, filter);
	}
	
	private void connect(){
		if(WifiManager.WIFI_STATE_DISABLED==wifiManager.getWifiState()){
			wifiManager.setWifiEnabled(true);
			tip.setText("正在打开wifi");
		}else{	
			Boolean found=false;
			// Uses the latest scan results; if they hold no i-HDU entry the method stops with a
			// tip instead of adding a network. SSID here is unquoted, unlike in the configuration
			// below.
			for(ScanResult result : wifiManager.getScanResults()){
				if("i-HDU".equals(result.SSID)){
					found=true;
				}
			}
			if(!found){
				tip.setText("没有找到i-HDU");
				return;
			}
			tip.setText("正在连接");
			WifiConfiguration wifiConfig = new WifiConfiguration();     
			// WifiConfiguration expects a plain network name wrapped in double quotes.
			wifiConfig.SSID = String.format("\"%s\"", "i-HDU");     
			// NONE key management describes an open network with no password.
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.priority=Integer.MAX_VALUE;
			// A new configuration is added on every call instead of reusing a saved one.
			netId = wifiManager.addNetwork(wifiConfig); 
			wifiManager.disconnect();
			// Passing true disables the other configured networks so the device joins this one;
			// the disconnect before and reconnect after force a fresh association.
			wifiManager.enableNetwork(netId, true);
			wifiManager.reconnect(); 
		}
	}

    //断开wifi
	private void disconnect(){
		Log.i("wifi", "disconnect");
		// Cleared first so that a later logon waits again for a new CONNECTED broadcast.
		connected=false;
		wifiManager.disconnect();
	}
	
	//登陆
	private void logon() throws Exception {        
        String cryptedPassword = MyApplication.getCryptedPassword();
        AESCrypt aesCrypt = new AESCrypt();
        password = aesCrypt.decrypt(cryptedPassword);
        String id = MyApplication.getStudyID();

        Log.d(TAG,"StudentID is:" + id);

        int waited = 0;
        // Example: if connected never turns true, the check sees waited as 0 through 29 with a
        // one-second sleep after each, and the check at 30 returns, so about 30 s pass with no
        // request sent and logged still false.
        while(!connected){
			// i-HDU not joined within 30 s (out of range, or no connection): no logon
			if (waited++ == 30) return;
			Log.i("logon", "waiting");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String httpUrl = "http://192.168.2.162/portal/logon.cgi";  
		HttpPost httpRequest =new HttpPost(httpUrl);  
		// Form fields the portal receives: the student id, the decrypted password and the logon
		// button value, URL-encoded as UTF-8.
		List<NameValuePair> params =new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("PtUser", id));
		params.add(new BasicNameValuePair("PtPwd", password));
		params.add(new BasicNameValuePair("PtButton", "logon")); 
		HttpEntity httpentity = null;  
		try {  
			// UTF-8 is always supported by Java, so this catch never runs and httpentity is always
			// set.
			httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);  
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
		}  
		httpRequest.setEntity(httpentity);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Routes the request through the system proxy selector, so a device-wide proxy setting
		// applies.
		httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		try {  
			// The response is not read; any reply that arrives without an IOException counts as a
			// successful logon.
			httpclient.execute(httpRequest);
			logged=true;
		} catch (IOException e) {
			e.printStackTrace(); 
		}
	}

	//注销
	private void logoff(){
		String httpUrl = "http://192.168.2.162/portal/logon.cgi";
		HttpPost httpRequest =new HttpPost(httpUrl);  
		List<NameValuePair> params =new ArrayList<NameValuePair>(); 
		// The logoff form carries only the button value, with no user id or password.
		params.add(new BasicNameValuePair("PtButton", "logOff")); 
		HttpEntity httpentity = null;  
		try {  
			httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);  
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();  
		}
		httpRequest.setEntity(httpentity);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		try {  	
			httpclient.execute(httpRequest); 
		} catch (IOException e) {
			e.printStackTrace();  
		}
		
		// Cleared even when the request failed, so the view switches to the logged-out state
		// either way.
		logged=false;
	}

	//改变View
	private void changeView(){
		// Chooses text and icon from logged alone, so the same method serves both the LOGON and
		// LOGOFF broadcasts.
		if(logged){
			button.setText("断开连接");
			tip.setText("已连接上 i-HDU");		
			icon.setBackgroundResource(R.drawable.one_key_wifi_activity_connected);
		}else{
			button.setText("连接");
			tip.setText("请在i-HDU热点附近连接！");			
			icon.setBackgroundResource(R.drawable.one_key_wifi_activity_disconnected);
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id)
		{
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.slide_from_left,
		                R.anim.slide_to_right);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
	}

}
