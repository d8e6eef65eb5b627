/*
 * Runs on the UI thread after CourseFilterTask. It starts RublessonActivity with the stored lesson
 * text and then closes the filter screen.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.content.Intent;

final class LessonOpener extends Lambda implements Function1 {
	final CourseFilterTask task;

	LessonOpener(CourseFilterTask task) {
		super(1);
		this.task = task;
	}

	@Override
	public final Object invoke(Object obj) {
		Intrinsics.checkParameterIsNotNull((RubScreenActivity) obj, "it");
		RubScreenActivity activity = this.task.activity;
		Intrinsics.checkParameterIsNotNull(activity, "$receiver");
		Intent intent = new Intent(activity, RublessonActivity.class);
		// The lessonList extra carries lessonJson as it stands, which is still the initial empty
		// string if no successful answer has been stored.
		intent.putExtra("lessonList", this.task.activity.lessonJson);
		Context context = this.task.activity;
		Intrinsics.checkParameterIsNotNull(context, "$receiver");
		context.startActivity(intent);
		// finish() takes this screen off the back stack, so going back from the lesson list does
		// not return here.
		this.task.activity.finish();
		return Unit.INSTANCE;
	}
}
