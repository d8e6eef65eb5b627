/*
 * Signs a student in. The login button reads the account and password and encrypts the password
 * with AESCrypt. A worker thread then URL-encodes it and asks AsyncFetchAccessToken for an access
 * token. The result comes back as a Message to loginHandler on the main thread. On success it
 * stores the account and encrypted password in MyApplication and opens HomeActivity; otherwise it
 * shows the failure dialog. The listener, the thread and the handler share the strAccount and
 * cryptedPassword fields, and a second button opens HomeActivity without signing in.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.AESCrypt;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchAccessToken;
import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SigninWarnActivity extends Activity {

	private static final String TAG = "SigninWarnActivity";

	private RelativeLayout anim_area;
	private Button login;
	private Button test_enter;
	private EditText etAccount;
	private EditText etPassword;
	private String strAccount;
	private String strPassword;
	/**
	 * Set by the login click, then read by the worker thread and, on success, by loginHandler.
	 */
	private String cryptedPassword;
	private String urlEncodedPW;

	private ProgressDialog progressDialog;
	private AlertDialog.Builder failedLoginDialog;

	/**
	 * Login按钮点击事件处理器
	 */
	private View.OnClickListener loginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			strAccount = etAccount.getText().toString();
			strPassword = etPassword.getText().toString();

			// 学号或密码为空，不能登录
			if (strAccount.equals("") || strPassword.equals("")) {
				Toast.makeText(SigninWarnActivity.this, "学号和密码不能为空哦！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// AESCrypt exceptions are swallowed here; the null-or-empty check below decides
				// whether the login goes on.
				cryptedPassword = new AESCrypt().encrypt(strPassword);
			} catch (Exception e) {
			}

			// 弹出登录进度提示框
			progressDialog.show();

			// 登录
			if (cryptedPassword == null || cryptedPassword == "") {//密码加密失败
				// Encryption produced nothing, so no request is sent: the progress dialog closes
				// and both input fields are cleared.
				progressDialog.dismiss();
				failedLoginDialog.show();
				etPassword.setText("");
				etAccount.setText("");
			} else {//登陆
				Log.d(TAG, "cryptedPassword is ready");
				// The token request runs off the main thread because it does network work, and its
				// result is reported only through loginHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {

						// 对加密数据进行 url编码
						try {
							// UTF-8 is a charset every Java platform must support, so this catch
							// is not expected to run.
							urlEncodedPW = URLEncoder.encode(cryptedPassword,
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// 请求access_token

						int flag = AsyncFetchAccessToken.fetchAccessToken(
								strAccount, urlEncodedPW);

						// 发送登录message，通知handler回调函数处理登录结果
						Message loginMessage = loginHandler.obtainMessage();
						// Only a return value of 1 counts as success; every other value is
						// reported as what = 0.
						if (flag == 1) {
							loginMessage.what = 1;
							loginHandler.sendMessage(loginMessage);
						} else {
							loginMessage.what = 0;
							loginHandler.sendMessage(loginMessage);
						}
					}
				}).start();// thread启动

			}
		}
	};

	private View.OnClickListener testEnterOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SigninWarnActivity.this,
					HomeActivity.class);
			SigninWarnActivity.this.startActivity(intent);
			SigninWarnActivity.this.overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
			finish();
		}
	};

	/**
	 * Created on the main thread during field initialization, so this handler is bound to the main
	 * looper and handleMessage may touch views and dialogs.
	 */
	private Handler loginHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:// 登录成功
				// These stored values are what WifiWidget later reads to send its portal login.
				MyApplication.setStudyID(strAccount);
				MyApplication.setCryptedPassword(cryptedPassword);
				Toast.makeText(MyApplication.getContext(), "登录成功！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SigninWarnActivity.this,
						HomeActivity.class);
				SigninWarnActivity.this.startActivity(intent);
				SigninWarnActivity.this.overridePendingTransition(
						R.anim.slide_from_right, R.anim.slide_to_left);
				// Finishing removes the sign-in screen from the back stack, so going back from
				// HomeActivity does not return here.
				finish();

				break;

			case 0:// 登录失败
				progressDialog.dismiss();// 取消进度提示框
				failedLoginDialog.show();
				// Only the password is cleared on a failed login; the account stays filled in for
				// another try.
				etPassword.setText("");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flags and requestWindowFeature must come before setContentView, because
		// requesting a window feature after the content is set throws.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signinwarn);

		findView();

		init();
		
		// The dialogs are built after init attaches the listeners. No click can arrive before
		// onCreate returns, so the login listener always finds them.
		initDialog();
	}

	 @Override
	 public void onResume() {
		 super.onResume();
		 // Page tracking start and end are paired by TAG across onResume and onPause.
		 MobclickAgent.onPageStart(TAG);
		 MobclickAgent.onResume(this);
	 }
	
	 @Override
	 public void onPause() {
		 super.onPause();
		 MobclickAgent.onPageEnd(TAG);
		 MobclickAgent.onPause(this);
	 }

	/**
	 * 初始化对话框(进度条和登录失败提示框)
	 */
	private void initDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在登录...");
		failedLoginDialog = new AlertDialog.Builder(this);
		failedLoginDialog.setMessage("登录失败，请稍后再试！");
		failedLoginDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	private void findView() {
		anim_area = (RelativeLayout) findViewById(R.id.anim_area);
		login = (Button) findViewById(R.id.login);
		test_enter = (Button) findViewById(R.id.test_enter);
		etAccount = (EditText) findViewById(R.id.account);
		etPassword = (EditText) findViewById(R.id.password);
	}

	private void init() {
		Animation anim = AnimationUtils.loadAnimation(
				this, R.anim.login_anim);
		// setFillAfter keeps the animated area in the animation's final state once it ends.
		anim.setFillAfter(true);
		anim_area.startAnimation(anim);

		login.setOnClickListener(loginOnClickListener);
		test_enter.setOnClickListener(testEnterOnClickListener);
	}

}
