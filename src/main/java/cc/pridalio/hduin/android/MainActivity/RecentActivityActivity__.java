/*
 * Shows one recent activity that the launching intent passes in. onCreate sets up the action bar,
 * inflates the layout and reads the serialized RecentActivityEntity. Then findView binds the text
 * views and init fills them from the entity. Both the action-bar home button and the hardware back
 * key navigate up to the declared parent activity with a left-to-right slide.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.RecentActivityEntity;
import cc.pridalio.hduin.android.R;

public class RecentActivityActivity__ extends Activity {
	
	private TextView tv_activity_title;
	private TextView tv_activity_host;
	private TextView tv_activity_addr;
	private TextView tv_activity_date;
	private TextView tv_activity_content;
	
	private RecentActivityEntity intent_ActivtyEntity;
	
	private ActionBar actionbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionbar = getActionBar();
		actionbar.setTitle("最近活动");
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.activity_recent_activity);
		
		// The launching intent must carry a RecentActivityEntity under this key, because init
		// reads it with no null check and a missing extra fails there.
		intent_ActivtyEntity = (RecentActivityEntity) getIntent().getSerializableExtra("activity_entity");
		
		// findView has to run before init, since init writes into the views that findView looks
		// up.
		findView();
		
		init();
		
	}

	private void findView() {
		tv_activity_title = (TextView)this.findViewById(R.id.tv_activity_title);
		tv_activity_host = (TextView)this.findViewById(R.id.tv_activity_host);
		tv_activity_addr = (TextView)this.findViewById(R.id.tv_activity_addr);
		tv_activity_date = (TextView)this.findViewById(R.id.tv_activity_date);
		tv_activity_content = (TextView)this.findViewById(R.id.tv_activity_content);
	}
	
	private void init() {
		tv_activity_title.setText(intent_ActivtyEntity.getmTitle());
		tv_activity_addr.setText(intent_ActivtyEntity.getmAddr());
		tv_activity_date.setText(intent_ActivtyEntity.getmDate());
		// Lets the content view scroll its own text when the text is taller than the view.
		tv_activity_content.setMovementMethod(new ScrollingMovementMethod());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // 程序标题也可以点击，实现返回上一级功能
	        if (NavUtils.getParentActivityName(this) != null) {
	            // navigateUpFromSameTask needs a parent declared for this activity, hence the
	            // check; the transition override comes right after so the up navigation slides in
	            // from the left.
	            NavUtils.navigateUpFromSameTask(this);
	            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	        }
	        // Returning true marks the home click as handled even when no parent is declared.
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * 处理手机系统自带的返回键
	 */
	@Override
	public void onBackPressed() {
	    // The key only navigates up when a parent exists, and super.onBackPressed is not called
	    // here.
	    if (NavUtils.getParentActivityName(this) != null) {
	        NavUtils.navigateUpFromSameTask(this);
	        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
	    }
	}
}
