/*
 * Handles taps in the course-nature list. The tapped entry becomes the nature filter and the
 * staffUnit preference becomes the department, and both go to loadCourses.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.box.rublesson.adapter.RubAdapter;

public final class NatureItemClickListener implements RubAdapter.ItemClickListener {
	final RubScreenActivity activity;

	@Override
	public final void onItemClick(View view, int i) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		// Only positions 0 to 3 load courses, matching the four natures that ShowNaturePanel adds;
		// any other position, for example 4, returns without a request.
		switch (i) {
			case 0:
				String firstNature = this.activity.recyclerData.get(0);
				Intrinsics.checkExpressionValueIsNotNull(firstNature, "recyclerData[0]");
				// The department comes from the stored staffUnit preference, read through the
				// activity's preference field, not from a list tap.
				this.activity.loadCourses(firstNature, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			case 1:
				String secondNature = this.activity.recyclerData.get(1);
				Intrinsics.checkExpressionValueIsNotNull(secondNature, "recyclerData[1]");
				this.activity.loadCourses(secondNature, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			case 2:
				String thirdNature = this.activity.recyclerData.get(2);
				Intrinsics.checkExpressionValueIsNotNull(thirdNature, "recyclerData[2]");
				this.activity.loadCourses(thirdNature, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			case 3:
				String fourthNature = this.activity.recyclerData.get(3);
				Intrinsics.checkExpressionValueIsNotNull(fourthNature, "recyclerData[3]");
				this.activity.loadCourses(fourthNature, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			default:
				return;
		}
	}

	NatureItemClickListener(RubScreenActivity rubScreenActivity) {
		this.activity = rubScreenActivity;
	}
}
