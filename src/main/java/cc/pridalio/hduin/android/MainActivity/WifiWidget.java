/*
 * Home-screen widget that toggles a portal login on the i-HDU Wi-Fi network. A click while offline
 * takes the credentials stored in MyApplication, decrypts the password and starts joining i-HDU
 * through connect. A worker thread in pending_login then waits for the CONNECTED network-state
 * broadcast before posting the logon form. A click while online posts the logoff form and drops
 * the Wi-Fi connection. Either worker broadcasts LOGON or LOGOFF back here, which redraws every
 * known widget from online and shows a toast; coordination sits in static fields because each
 * broadcast may reach a new receiver instance.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.AESCrypt;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.R;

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

public class WifiWidget extends AppWidgetProvider {
	
	static WifiManager wifiManager;
	static int netId;
	/**
	 * Set by the network-state broadcast on the main thread and polled by pending_login on its
	 * worker thread, hence volatile; disconnect resets it.
	 */
	static volatile Boolean connected = false;
	/**
	 * Chooses the widget image and which branch a click takes; pending_login sets it and logoff
	 * clears it.
	 */
	static Boolean online = false;		//在线状态
	/**
	 * True only between a login click and the end of pending_login; while it is false, the Wi-Fi
	 * state broadcasts are ignored.
	 */
	static volatile Boolean listening = false;
	static AppWidgetManager am;
	/**
	 * Widget ids from the last update broadcast in this process; the array starts empty, so LOGON
	 * and LOGOFF redraw nothing before an update arrives.
	 */
	static int[] ids = {};
	/**
	 * These instance fields only carry values into the worker thread started in the same onReceive
	 * call.
	 */
	private String studentID;
	private String cryptedPW;
	private String decodedPW;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) 
		{
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	
	//将第一个小部件放到mScreen时调用
	@Override
	public void onEnabled(Context context)
	{}
	//将最后一个小部件删除时调用
	@Override
	public void onDisabled(Context context)
	{}
	
	protected void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		Intent actClick = new Intent(context, WifiWidget.class);
		actClick.setAction("example.wifi.CLICK_WIFI");
		// Request code 0 with FLAG_UPDATE_CURRENT makes all widget instances share one
		// PendingIntent, and naming this class sends the click back to onReceive.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, actClick, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews views = new RemoteViews(context.getPackageName(),	R.layout.wifi_widget);
		if(online)
		{
			views.setImageViewResource(R.id.imageButton, R.drawable.one_key_wifi_pressed);
		}
		else
		{
			views.setImageViewResource(R.id.imageButton, R.drawable.one_key_wifi_normal);
		}
		views.setOnClickPendingIntent(R.id.imageButton, pending);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		if(action.equals("example.wifi.CLICK_WIFI"))	//按下小助手按钮
		{
			if(online)//已在线
			{
				// Logoff runs on a worker thread because it makes an HTTP request, and LOGOFF is
				// broadcast only after the request and the disconnect finish.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						logoff();
						disconnect(context);
						Intent myintent = new Intent("example.wifi.LOGOFF");
						context.sendBroadcast(myintent);
					}
				}).start();
			}
			else		//不在线
			{
				studentID = MyApplication.getStudyID();
				cryptedPW = MyApplication.getCryptedPassword();
				if(studentID == null | cryptedPW == null)
				{
					Toast.makeText(context, "发现你还未登录hduin,请登录hduin客户端！", Toast.LENGTH_SHORT).show();
				}
				else
				{
						try 
						{
							decodedPW = new AESCrypt().decrypt(cryptedPW);
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
						// listening is raised before connect so that the Wi-Fi broadcasts caused
						// by connect are acted on.
						listening = true;
						connect(context);
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// Blocks for up to about 30 seconds; LOGON is broadcast whether or
								// not the login succeeded, and its handler reports the result from
								// online.
								pending_login(studentID, decodedPW);
								Intent myintent = new Intent("example.wifi.LOGON");
								context.sendBroadcast(myintent);
								listening = false;
							}
						}).start();
				}
			}
		}
		else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))  //系统发出更新命令
		{
			ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			// update each of the widgets
		    for (int appWidgetId : ids) 
		    {
		        updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
		    }
		}
		else if(action.equals("android.net.wifi.STATE_CHANGE"))		//wifi网络连接状态改变
		{
			// 只有在打开了wifi并且尝试连接网络才执行登录操作(正在连接网络)
			if (listening) 
			{
				// 绑定到的网络信息
				NetworkInfo bundle = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// 网络连接状态细节
				NetworkInfo.DetailedState state = bundle.getDetailedState();
				// Other detailed states leave connected unchanged, so this branch only ever flips
				// it to true.
				if (NetworkInfo.DetailedState.CONNECTED == state) {
					connected = true;
				}
			}
		}
		else if(action.equals("android.net.wifi.WIFI_STATE_CHANGED"))	//wifi状态改变（不一定是连接上wifi）
		{
			if (listening) 
			{
				wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				// When connect had to switch Wi-Fi on, this second call does the scan and join
				// once the radio reports enabled.
				if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) 
				{
					connect(context);
				}
			}
		}
		else if(action.equals("example.wifi.LOGON"))
		{
			am = AppWidgetManager.getInstance(context);
			// update each of the widgets
			for (int appWidgetId : ids) 
			{
				updateAppWidget(context, am, appWidgetId);
			}
			Toast.makeText(context, online ? "连接成功" : "连接失败", Toast.LENGTH_SHORT).show();
		}
		else if(action.equals("example.wifi.LOGOFF"))
		{
			am = AppWidgetManager.getInstance(context);
			// update each of the widgets
			for (int appWidgetId : ids) 
			{
				updateAppWidget(context, am, appWidgetId);
			}
			Toast.makeText(context, "断开连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 接收者需要的登录
	 * 
	 * @param id
	 * @param password
	 */
	public void pending_login(String id, String password) 
	{
		// waited is compared before it is incremented. The 31st check sees 30 and returns after 30
		// one-second sleeps, without sending the form.
		int waited = 0;
		while (!connected) 
		{
			// i-HDU not joined within 30 s (out of range, or no connection): no logon
			if (waited++ == 30) return;
			Log.i("logon", "waiting");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}

		// 服务器地址
		String httpUrl = "http://192.168.2.162/portal/logon.cgi";
		HttpPost httpRequest = new HttpPost(httpUrl);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PtUser",  id));
		params.add(new BasicNameValuePair("PtPwd",  password));
		params.add(new BasicNameValuePair("PtButton","logon"));
		
		HttpEntity httpentity = null;
		try 
		{
			httpentity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		 
		httpRequest.setEntity(httpentity);
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		try 
		{
			httpclient.execute(httpRequest);
			// online becomes true whenever execute returns, whatever the response status.
			online = true;
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收者需要的登出
	 */
	public void logoff() 
	{
		// 服务器地址
		String httpUrl = "http://192.168.2.162/portal/logon.cgi";
		HttpPost httpRequest = new HttpPost(httpUrl);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PtButton","logOff"));
		
		HttpEntity httpentity = null;
		try 
		{
			httpentity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		httpRequest.setEntity(httpentity);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		try 
		{
			httpclient.execute(httpRequest);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// online is cleared even when the request failed with an IOException.
		online = false;
	}
	
	/**
	 * 连接wifi i-HDU热点
	 * 
	 * @param context
	 */
	public void connect(Context context)
	{
         wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (WifiManager.WIFI_STATE_DISABLED != wifiManager.getWifiState()) 
		{// 如果wifi未关闭
			// These are the results of the last completed scan; no new scan is started here.
			List<ScanResult> list = wifiManager.getScanResults();
			Boolean found = false;
			for (ScanResult srList : list) 
			{
				if ("i-HDU".equals (srList.SSID)) 
				{
					found = true;
				}
			}

			if (!found) 
			{
				Toast.makeText(context, "没有找到i-HDU热点！", Toast.LENGTH_LONG)
						.show();
				return;
			} 
			else 
			{
				Toast.makeText(context, "正在连接", Toast.LENGTH_SHORT).show();
				WifiConfiguration wifiConfig = new WifiConfiguration();
				// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
				wifiConfig.SSID = String.format("\"%s\"", "i-HDU");
				wifiConfig.allowedKeyManagement
						.set(WifiConfiguration.KeyMgmt.NONE);
				// An open network with the highest priority; addNetwork returns the id that is
				// kept in netId.
				wifiConfig.priority = Integer.MAX_VALUE;
				netId = wifiManager.addNetwork(wifiConfig);

				// Disconnecting first and enabling with disableOthers true moves the device to
				// i-HDU instead of leaving it on its current network.
				wifiManager.disconnect();
				wifiManager.enableNetwork(netId, true);
				wifiManager.reconnect();
			}
		} 
		else // 如果wifi已关闭(先打开再登陆)
		{
			// No join happens yet; the WIFI_STATE_CHANGED broadcast that follows calls connect
			// again while listening is true.
			wifiManager.setWifiEnabled(true);
			Toast.makeText(context, "正在打开wifi...", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 主应用所需的断开连接方法
	 * 
	 * @param context
	 */
	public void disconnect(Context context) 
	{
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Clearing connected makes the next pending_login wait for a fresh CONNECTED broadcast.
		connected = false;
		wifiManager.disconnect();
	}
}
