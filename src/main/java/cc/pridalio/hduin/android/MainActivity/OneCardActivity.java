/*
 * Shows the campus card balance and transaction record, first from values cached in MyApplication
 * and then from a fresh fetch. onCreate fills the views from the cache, shows a progress dialog
 * and calls initContent. Its worker thread calls FetchOneCard.fetchOneCard, joins the returned
 * strings into strBuilder, stores them back in MyApplication and signals oneCardHandler. On the
 * main thread, the handler either shows a failure dialog or redraws the balance and record as
 * HTML. The refresh menu item repeats the same sequence, and the loss-report button opens
 * LossRegisterActivity.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.FetchOneCard;
import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OneCardActivity extends Activity {
	
	private static final String TAG = "OneCardActivity";
	
	private TextView tv_balance;
	private TextView tv_one_card_record;
	private Button btnLossRegister;
	
    /**
     * Last balance read from MyApplication; when it is null the balance view keeps its layout
     * text.
     */
    private String strBalance;
	
	private AlertDialog.Builder failedRefreshDialog;
	private ProgressDialog progressDialog;
	private ArrayList<String> recordList;

    /**
     * Written by the worker thread before it sends the success message and read by the handler
     * afterwards, so the text is complete when the main thread uses it.
     */
    private StringBuilder strBuilder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);		
		actionbar.setTitle("一卡通");
		actionbar.setIcon(R.drawable.hduin_empty_logo);

		setContentView(R.layout.activity_one_card);
		
		findView();
		
		failedRefreshDialog = new AlertDialog.Builder(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取最新信息...");
		progressDialog.setCancelable(true);
		
		Log.d(TAG, "init");
		
		initBalance();
		// Shown before initContent starts the worker, so the dialog is already up when the handler
		// dismisses it.
		progressDialog.show();
		initContent();
		
		String oneCardRecord = MyApplication.getOneCardRecord();
		// The record from an earlier fetch is shown at once, so the screen is filled while the new
		// fetch runs; null and empty both leave the view unchanged.
		if(oneCardRecord != null && !oneCardRecord.equals(""))
		{
			tv_one_card_record.setText(Html.fromHtml(oneCardRecord));
		}
		
		tv_one_card_record.setMovementMethod(new ScrollingMovementMethod());

		btnLossRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loosRegisterIntent = new Intent(OneCardActivity.this,LossRegisterActivity.class);
				OneCardActivity.this.startActivity(loosRegisterIntent);
				OneCardActivity.this.overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_one_card, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	private void findView(){
		tv_balance = (TextView)findViewById(R.id.tv_balance);
		tv_one_card_record = (TextView)findViewById(R.id.tv_one_card_record);
		btnLossRegister = (Button)findViewById(R.id.btn_loss_register);
	}
	
	/**
	 * 获取校园卡余额
	 */
	private void initBalance(){
		// Reads only the value held by MyApplication and makes no network call, so after a fetch
		// it shows whatever balance is stored there by then.
		strBalance = MyApplication.getOneCardBalance();
		if(strBalance != null)
		{
			Log.d(TAG, "strBalance is not null");
			tv_balance.setText(strBalance);
		}
		else{
			Log.d(TAG, "strBalance is null");
		}
	}

	private void initContent()
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message oneCardMsg = oneCardHandler.obtainMessage();
				Log.d(TAG, "fetchClassroom");
				// A null list is treated as failure; an empty list counts as success and leaves an
				// empty record.
				recordList = FetchOneCard.fetchOneCard();
				if (recordList != null) {
					Log.d(TAG, "recordList is not null");
					oneCardMsg.what = 1;

					strBuilder = new StringBuilder();
					// Entries are joined with no separator, so only the markup inside each string
					// decides the layout once the text is rendered with Html.fromHtml.
					for(int i=0; i<recordList.size(); i++)
					{
						strBuilder.append(recordList.get(i));
					}
					// Cached so the next onCreate can show this record before its own fetch
					// completes.
					MyApplication.setOneCardRecord(strBuilder.toString());
					oneCardHandler.sendMessage(oneCardMsg);
				} else {
					Log.d(TAG, "mapClassroom is  null");
					oneCardMsg.what = 0;
					oneCardHandler.sendMessage(oneCardMsg);
				}
			}
		}).start();
	}
	/**
	 * 处理线程发出的消息
	 */
	private Handler oneCardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// The builder's message and button are set again on every failure; show() builds a
				// new dialog from them each time.
				failedRefreshDialog.setMessage("刷新失败，请稍后再试！");
				failedRefreshDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface failedRefreshDialog,
									int which) {
								failedRefreshDialog.dismiss();
							}
						});
				failedRefreshDialog.show();
				break;
			case 1:
				// Re-reads the balance from MyApplication so the view matches what is stored after
				// the fetch.
				initBalance();
				tv_one_card_record.setText(Html.fromHtml(strBuilder.toString()));
				progressDialog.dismiss();
				Toast.makeText(MyApplication.getContext(), "刷新成功！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	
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
			case R.id.menu_one_card_refresh:
				// Same order as onCreate: progress dialog first, cached balance redrawn, then a
				// new worker started.
				progressDialog.show();
				initBalance();
				initContent();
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
