/*
 * Hosts four tab fragments in one container, and four tab views call showTab with indexes 0 to 3.
 * showTab hides the current fragment and shows the chosen one, creating it on its first visit. It
 * then records the index, sets the title and rebuilds the options menu. The menu's refresh item
 * calls refresh on the visible fragment. onCreate also starts the news and activity fetches and
 * opens tab 0.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cc.pridalio.hduin.android.Fragment.ForumFragment;
import cc.pridalio.hduin.android.Fragment.FunctionFragments;
import cc.pridalio.hduin.android.Fragment.InformationFragment;
import cc.pridalio.hduin.android.Fragment.NewsFragment;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchActivity;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchNews;
import cc.pridalio.hduin.android.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 主页：首页、信息、功能、选课四个标签页；进入时获取校园新闻和讲座（首页 1.5 秒后读取）
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Page name passed to the MobclickAgent start and end calls.
	 */
	private static final String TAG = "HomeActivity";
	/**
	 * Indexed by tab index, in the same order as fragments.
	 */
	private static final String[] TITLES = {"HduIn", "信息", "功能", "选课"};

	private ActionBar actionbar;
	private Fragment[] fragments = new Fragment[4];
	/**
	 * Stays -1 until the first showTab, so that call hides nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar = getActionBar();
		actionbar.show();
		actionbar.setIcon(R.drawable.hduin_empty_logo);
		setContentView(R.layout.activity_home);

		findViewById(R.id.tab_news).setOnClickListener(this);
		findViewById(R.id.tab_information).setOnClickListener(this);
		findViewById(R.id.tab_functions).setOnClickListener(this);
		findViewById(R.id.tab_forum).setOnClickListener(this);

		AsyncFetchNews.fetchNews();
		AsyncFetchActivity.fetchActivity();
		showTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume calls here are paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_news:
				showTab(0);
				break;
			case R.id.tab_information:
				showTab(1);
				break;
			case R.id.tab_functions:
				showTab(2);
				break;
			case R.id.tab_forum:
				showTab(3);
				break;
		}
	}

	// 标签页在第一次打开时创建，之后只隐藏和显示
	private void showTab(int index) {
		// Tapping the open tab again does nothing, which avoids an empty transaction and a menu
		// rebuild.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			switch (index) {
				case 0:
					fragments[0] = new NewsFragment();
					break;
				case 1:
					fragments[1] = new InformationFragment();
					break;
				case 2:
					fragments[2] = new FunctionFragments();
					break;
				// Covers index 3.
				default:
					fragments[3] = new ForumFragment();
					break;
			}
			transaction.add(R.id.home_container, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		// fragments[index] is already set when the commit is scheduled, so a quick second visit
		// finds the fragment and only shows it.
		transaction.commit();
		current = index;
		actionbar.setTitle(TITLES[index]);
		// Makes Android call onCreateOptionsMenu again, so the refresh item follows the new tab.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);
		// 功能页没有可刷新的内容
		menu.findItem(R.id.menu_home_refresh).setVisible(current != 2);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_home_refresh:
				// Each cast matches the type that showTab created for that index. Tab 2 never gets
				// here because its refresh item is hidden.
				if (current == 0) {
					((NewsFragment) fragments[0]).refresh();
				} else if (current == 1) {
					((InformationFragment) fragments[1]).refresh();
				} else if (current == 3) {
					((ForumFragment) fragments[3]).refresh();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
