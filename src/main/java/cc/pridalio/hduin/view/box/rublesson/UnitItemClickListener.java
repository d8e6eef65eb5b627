/*
 * Handles taps in the department list. The tapped name is sent as the unit with an empty nature,
 * so courses are filtered by department alone.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cc.pridalio.hduin.view.box.rublesson.adapter.RubAdapter;

public final class UnitItemClickListener implements RubAdapter.ItemClickListener {
	final RubScreenActivity activity;

	@Override
	public final void onItemClick(View view, int i) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		// The position indexes recyclerData directly, which holds the department names filled in
		// by DepartmentResponseListener.
		String unit = this.activity.recyclerData.get(i);
		Intrinsics.checkExpressionValueIsNotNull(unit, "recyclerData[position]");
		this.activity.loadCourses("", unit);
	}

	UnitItemClickListener(RubScreenActivity rubScreenActivity) {
		this.activity = rubScreenActivity;
	}
}
