/*
 * Shows one news item that the caller passes as a serializable "news_entity" extra in the
 * launching intent. onCreate sets up the action bar and layout and reads the entity. findView then
 * binds the text views and init fills in the title and date. findView must run first, or init
 * would write to null fields. Up and Back both return to the declared parent activity with a slide
 * animation.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.NewsEntity;
import cc.pridalio.hduin.android.R;

public class NewsActivity__ extends Activity {
	
	private TextView tv_news_title,tv_news_date, tv_news_content;
	private NewsEntity newsEntity;
	private ActionBar actionbar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar = getActionBar();
		actionbar.setTitle("资讯");
		actionbar.show();
		actionbar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_news);
		
		// The launching intent must carry this extra; without it the entity is null and init fails
		// with a NullPointerException.
		newsEntity = (NewsEntity)this.getIntent().getSerializableExtra("news_entity");
		
		findView();
		init();
	}
	
	private void findView(){
		tv_news_title = (TextView)findViewById(R.id.tv_news_title);
		tv_news_date = (TextView)findViewById(R.id.tv_news_date);
		tv_news_content = (TextView)findViewById(R.id.tv_news_content);
		
	}
	
	private void init(){
		tv_news_title.setText(newsEntity.getmTitle());
		tv_news_date.setText(newsEntity.getmDate());
		// Makes the content view scroll its own text by touch when the text is longer than the
		// view.
		tv_news_content.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// navigateUpFromSameTask needs a parent declared for this activity; without one the
			// tap is still consumed and nothing happens.
			if (NavUtils.getParentActivityName(this) != null) {
				NavUtils.navigateUpFromSameTask(this);				
				overridePendingTransition(R.anim.slide_from_left,
                        R.anim.slide_to_right);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed(){
		if (NavUtils.getParentActivityName(this) != null) {
			NavUtils.navigateUpFromSameTask(this);				
			overridePendingTransition(R.anim.slide_from_left,
                    R.anim.slide_to_right);
		}
	}

}
