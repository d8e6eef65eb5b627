package cc.pridalio.hduin.view.box.rublesson;

import a.c.b.g;
import a.c.b.h;
import a.j;

import android.content.Context;
import android.content.Intent;

/**
 * Opens RublessonActivity with the raw lesson JSON under "lessonList", then finishes this screen
 * so back does not return to the filter.
 */
final class LessonOpener extends h implements a.c.a.b_2 {
	final CourseFilterTask task;

	LessonOpener(CourseFilterTask task) {
		super(1);
		this.task = task;
	}

	@Override
	public final Object a(Object obj) {
		g.b((RubScreenActivity) obj, "it");
		RubScreenActivity activity = this.task.activity;
		g.b(activity, "$receiver");
		Intent intent = new Intent(activity, RublessonActivity.class);
		intent.putExtra("lessonList", this.task.activity.lessonJson);
		Context context = this.task.activity;
		g.b(context, "$receiver");
		context.startActivity(intent);
		this.task.activity.finish();
		return j.a;
	}
}
