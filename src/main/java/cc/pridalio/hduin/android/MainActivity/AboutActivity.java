/*
 * Shows an about screen whose logos and team entries open web pages in an external viewer.
 * onCreate builds one shared VIEW intent, then findView looks up the views and initView makes this
 * activity their click listener. onClick points that intent at a different address for each view
 * and starts it. Back and Up both close the screen with a slide animation, and onResume/onPause
 * report page start and end to the analytics agent under TAG.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener{
	private ActionBar actionbar;
	private View all_container;
	private View pm_container;
	private View dev_container;
	private View ui_container;
	private View im_hduin_logo;
	private View im_pridalio_logo;
	/**
	 * One intent is reused for every link; each click overwrites its data before starting it, so
	 * only the action set in onCreate carries over between clicks.
	 */
	private Intent intent;
	private static final String TAG = "AboutActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		actionbar = getActionBar();
		actionbar.setTitle("关  于");
		actionbar.setIcon(R.drawable.hduin_empty_logo);
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// findView must run before initView, because initView calls methods on the fields that
		// findView fills.
		findView();
		initView();
	}
	private void findView() {
		dev_container = this.findViewById(R.id.dev_container);
		ui_container = this.findViewById(R.id.ui_container);
		pm_container = this.findViewById(R.id.pm_container);
		all_container = this.findViewById(R.id.all_container);
		im_hduin_logo = this.findViewById(R.id.im_hduin_logo);
		im_pridalio_logo = this.findViewById(R.id.im_pridalio_logo);
	}

	private void initView() {
		dev_container.setOnClickListener(this);
		pm_container.setOnClickListener(this);
		all_container.setOnClickListener(this);
		im_hduin_logo.setOnClickListener(this);
		im_pridalio_logo.setOnClickListener(this);

	}

	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so the analytics agent can time
		// this screen.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isFinish;
		// The action bar's Up arrow reports android.R.id.home; it closes the screen like the back
		// key, and any other item falls through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Called right after finish() so these animations replace the default exit transition.
			overridePendingTransition(R.anim.slide_from_left,
					R.anim.slide_to_right);
			isFinish = true;
		} else {
			isFinish = super.onOptionsItemSelected(item);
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
	@Override
    public void onClick(View v) {
      // Each case sets the shared intent's data to its own address before starting it; a click on
      // a view with no case does nothing.
      switch (v.getId()) {
        case R.id.im_hduin_logo :
        	Uri hduin_url = Uri.parse("http://social.example/app");
        	intent.setData(hduin_url);
        	startActivity(intent);
            break;
        case R.id.im_pridalio_logo :
        	Uri pridalio_url = Uri.parse("http://social.example/studio");
        	intent.setData(pridalio_url);
        	startActivity(intent);
            break;
        case R.id.dev_container :
        	Uri dev_url = Uri.parse("http://social.example/u/developer");
        	intent.setData(dev_url);
        	startActivity(intent);
            break;
        case R.id.pm_container :
        	Uri pm_url = Uri.parse("http://social.example/u/manager");
        	intent.setData(pm_url);
        	startActivity(intent);
            break;
        case R.id.all_container :
        	Uri all_url = Uri.parse("https://code.example/team");
        	intent.setData(all_url);
        	startActivity(intent);
            break;
      }
    }
}
