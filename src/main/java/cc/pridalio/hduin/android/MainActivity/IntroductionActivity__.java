/*
 * Shows the introduction layout. Its enter button opens SigninWarnActivity with a slide-in
 * animation and then finishes this screen.
 */
package cc.pridalio.hduin.android.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.pridalio.hduin.android.R;

public class IntroductionActivity__ extends Activity{
	private Button enter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);

		enter = (Button) findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroductionActivity__.this,
						SigninWarnActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_from_right,
						R.anim.slide_to_left);
				// Finishing after startActivity drops the introduction from the back stack, so
				// back from the next screen does not return here.
				finish();
			}
		});
	}

}
