/*
 * Shows free classrooms for five buildings. onCreate sets up the action bar, the views and the
 * dialogs, then initContent fetches a map from FetchClassroom on a background thread. The thread
 * stores each building's list in a static field and posts a message to classroomHandler. On the
 * main thread, the handler turns the lists into text or shows the failure dialog. The refresh menu
 * item runs the same path again after showing the progress dialog.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.FetchClassroom;
import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class ClassroomActivity extends Activity {
	private View classroom_container;
	private View no_classroom_container;
	private TextView tv_3_building;
	private TextView tv_6_building;
	private TextView tv_7_building;

	private TextView tv_11_building;
	private TextView tv_12_building;
	/**
	 * These static fields are written by the worker thread and read by the handler; they are set
	 * before the what=1 message is sent.
	 */
	private static Map<String, ArrayList<String>> mapClassroom;
	private static ArrayList<String> list3;
	private static ArrayList<String> list6;
	private static ArrayList<String> list7;

	private static ArrayList<String> list11;
	private static ArrayList<String> list12;
	private static final String TAG = "ClassroomActivity";
	private AlertDialog.Builder failedRefreshDialog;
	private ProgressDialog progressDialog;
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler classroomHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// ArrayList.toString gives "[a, b]". For example, ["101", "202"] becomes "[101,
				// 202]", then "101, 202" once the brackets are stripped, then "101   202" after
				// the comma becomes two spaces.
				String list_3 = list3.toString();
				String list_6 = list6.toString();
				String list_7 = list7.toString();

				String list_11 = list11.toString();
				String list_12 = list12.toString();
				list_3 = list_3.replace("[", "").replace("]", "")
						.replace(",", "  ");
				list_6 = list_6.replace("[", "").replace("]", "")
						.replace(",", "  ");
				list_7 = list_7.replace("[", "").replace("]", "")
						.replace(",", "  ");
				list_11 = list_11.replace("[", "").replace("]", "")
						.replace(",", "  ");
				list_12 = list_12.replace("[", "").replace("]", "")
						.replace(",", "  ");

				tv_3_building.setText(list_3);
				tv_6_building.setText(list_6);
				tv_7_building.setText(list_7);

				tv_11_building.setText(list_11);
				tv_12_building.setText(list_12);
				// On success the classroom container is shown and the placeholder hidden; case 0
				// does the reverse.
				classroom_container.setVisibility(View.VISIBLE);
				no_classroom_container.setVisibility(View.GONE);
				// Both branches dismiss the dialog, because it cannot be cancelled and is shown
				// before every fetch.
				progressDialog.dismiss();
				Toast.makeText(MyApplication.getContext(), "刷新成功！",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				classroom_container.setVisibility(View.GONE);
				no_classroom_container.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
				failedRefreshDialog.show();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show the Up button in the action bar.
		ActionBar actionbar = getActionBar();
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("自习教室");
		actionbar.setIcon(R.drawable.hduin_empty_logo);
		setContentView(R.layout.activity_classroom);
		findView();
		// Both dialogs must exist before initContent starts the thread, since the handler
		// dismisses one and shows the other.
		failedRefreshDialog = new AlertDialog.Builder(this);
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("正在获取最新信息...");
		// Not cancelable, so only the handler closes it once the fetch ends.
		progressDialog.setCancelable(false);
		progressDialog.show();
		failedRefreshDialog.setMessage("刷新失败，请稍后再试！");
		failedRefreshDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface failedRefreshDialog, int which) {
				failedRefreshDialog.dismiss();

			}
		});
		Log.d(TAG, "initContent");
		initContent();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_classroom, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void findView() {
		tv_3_building = (TextView) this
				.findViewById(R.id.tv_3_building_classroom);
		tv_6_building = (TextView) this
				.findViewById(R.id.tv_6_building_classroom);
		tv_7_building = (TextView) this
				.findViewById(R.id.tv_7_building_classroom);

		tv_11_building = (TextView) this
				.findViewById(R.id.tv_11_building_classroom);
		tv_12_building = (TextView) this
				.findViewById(R.id.tv_12_building_classroom);
		classroom_container = this.findViewById(R.id.classroom_container);
		no_classroom_container = this
				.findViewById(R.id.no_classroom_container);
	}

	/**
	 * Each call starts its own thread; the handler learns the outcome only through the message's
	 * what value.
	 */
	private void initContent() {
		new Thread(new Runnable() {
			public void run() {
				// obtainMessage ties the message to classroomHandler. what is 1 once the lists are
				// set, or 0 when fetchClassroom returns null.
				Message classroomMsg = classroomHandler.obtainMessage();
				Log.d(TAG, "fetchClassroom");

				mapClassroom = FetchClassroom.fetchClassroom();
				if (mapClassroom != null) {
					Log.d(TAG, "mapClassroom is not null");
					classroomMsg.what = 1;
					// The map is keyed by building number as a string.
					list3 = mapClassroom.get("3");
					list6 = mapClassroom.get("6");
					list7 = mapClassroom.get("7");
					list11 = mapClassroom.get("11");
					list12 = mapClassroom.get("12");
					Log.d(TAG, list3.toString());
					classroomHandler.sendMessage(classroomMsg);
				} else {
					Log.d(TAG, "mapClassroom is  null");
					classroomMsg.what = 0;
					classroomHandler.sendMessage(classroomMsg);
				}

			}

		}).start();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so that home and refresh report the item as handled; only other items defer
		// to super.
		boolean isFinish = true;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_from_left,
					R.anim.slide_to_right);
			break;
		case R.id.menu_classroom_refresh:
			// Shown again before the new fetch so that the handler's dismiss closes it.
			progressDialog.show();
			initContent();
			break;
		default:
			isFinish = super.onOptionsItemSelected(item);
			break;
		}
		return isFinish;
	}

	// 重写返回键，加入动画效果
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_from_left,
				R.anim.slide_to_right);
	}
}
