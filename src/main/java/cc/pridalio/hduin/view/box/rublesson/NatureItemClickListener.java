package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.box.rublesson.adapter.RubAdapter;

/**
 * Turns a click on one of the four fixed nature rows into a filter request. The stored "staffUnit"
 * preference is used as the department.
 */
public final class NatureItemClickListener implements RubAdapter.ItemClickListener {
	final RubScreenActivity activity;

	@Override
	public final void onItemClick(View view, int i) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		// Positions outside 0–3 are ignored. Each case reads its label from recyclerData, so it
		// relies on the nature panel's four entries being shown.
		switch (i) {
			case 0:
				RubScreenActivity rubScreenActivity = this.activity;
				Object obj = rubScreenActivity.recyclerData.get(0);
				Intrinsics.checkExpressionValueIsNotNull(obj, "recyclerData[0]");
				rubScreenActivity.loadCourses((String) obj, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			case 1:
				RubScreenActivity rubScreenActivity2 = this.activity;
				Object obj2 = rubScreenActivity2.recyclerData.get(1);
				Intrinsics.checkExpressionValueIsNotNull(obj2, "recyclerData[1]");
				rubScreenActivity2.loadCourses((String) obj2, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			case 2:
				RubScreenActivity rubScreenActivity3 = this.activity;
				Object obj3 = rubScreenActivity3.recyclerData.get(2);
				Intrinsics.checkExpressionValueIsNotNull(obj3, "recyclerData[2]");
				rubScreenActivity3.loadCourses((String) obj3, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			case 3:
				RubScreenActivity rubScreenActivity4 = this.activity;
				Object obj4 = rubScreenActivity4.recyclerData.get(3);
				Intrinsics.checkExpressionValueIsNotNull(obj4, "recyclerData[3]");
				rubScreenActivity4.loadCourses((String) obj4, Preference.getString(RubScreenActivity.getStaffPrefs(this.activity), "staffUnit"));
				return;
			default:
				return;
		}
	}

	NatureItemClickListener(RubScreenActivity rubScreenActivity) {
		this.activity = rubScreenActivity;
	}
}
