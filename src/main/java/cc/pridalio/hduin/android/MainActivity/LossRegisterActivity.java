/*
 * Lets the user report a campus card lost by entering the card password and sending the request
 * off the UI thread. The submit click copies the password into a field, shows a progress dialog
 * and starts a worker thread that calls LossRegisteQuest.registeQuest. The worker turns the
 * returned code into a Message for lossRegisterHandler. On the main thread, the handler closes the
 * progress dialog and shows either a failure dialog or a success toast. Back and Up both finish
 * with the same slide-out animation.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.LossRegisteQuest;
import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

public class LossRegisterActivity extends Activity {
	
	private static final String TAG = "LossRegisterActivity";
	
    private Button btnLossRegisterSubmit;
    private EditText ed_one_card_password;
    private String oneCardPassword;
    
    private ProgressDialog progressDialog;
    private AlertDialog.Builder failedRefreshDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);		
		actionbar.setTitle("一卡通挂失");
		actionbar.setIcon(R.drawable.hduin_empty_logo);
		
		setContentView(R.layout.activity_loss_register);
		
		// The builder is set up once here and shown from the handler on every failure; each show()
		// creates a new dialog from the same message and button.
		failedRefreshDialog = new AlertDialog.Builder(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在请求挂失...");
		// Cancelable, so the user can close the spinner while the request is still running; the
		// result still reaches the handler afterwards.
		progressDialog.setCancelable(true);
		failedRefreshDialog.setMessage("挂失失败，请稍后再试！");
		failedRefreshDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface failedRefreshDialog,
							int which) {
						failedRefreshDialog.dismiss();
					}
				});
		btnLossRegisterSubmit = (Button) findViewById(R.id.btn_loss_register_submit);
		ed_one_card_password = (EditText) findViewById(R.id.ed_one_card_password);
		btnLossRegisterSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on the main thread before the worker starts, so the worker only uses the
				// copied string and never touches the EditText.
				oneCardPassword = ed_one_card_password.getText().toString();
				progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						Message lossRegisterMsg = lossRegisterHandler
								.obtainMessage();
						// Only a return of 1 counts as success; any other value, for example 0 or
						// -1, takes the failure branch.
						int isSuccessed = LossRegisteQuest
								.registeQuest(oneCardPassword);
						if (isSuccessed == 1) {
							lossRegisterMsg.what = 1;
							lossRegisterHandler.sendMessage(lossRegisterMsg);
						} else {
							lossRegisterMsg.what = 0;
							lossRegisterHandler.sendMessage(lossRegisterMsg);
						}
					}
				}).start();
				
			}
		});
	}
	
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so the
	 * no-argument Handler binds to the main looper and handleMessage may touch the dialogs and
	 * toast.
	 */
	private Handler lossRegisterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				failedRefreshDialog.show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(MyApplication.getContext(), "挂失成功！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
    @Override
    public void onResume(){
        super.onResume();
        // Paired with onPageEnd in onPause, so each visit to this screen is reported under TAG.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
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
