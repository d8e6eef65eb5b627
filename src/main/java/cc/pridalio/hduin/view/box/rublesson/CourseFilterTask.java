/*
 * Runs on a background thread through Anko's doAsync. It posts the chosen department and course
 * nature as a form and keeps the raw answer text in the activity's lessonJson. Each array entry
 * becomes a Lesson appended to activity.courses. Finally it schedules LessonOpener on the UI
 * thread through the async context it was given.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.Unit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import cc.pridalio.hduin.util.JsonRepeat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Work for loadCourses: posts the filter form, stores the body, parses lessons, then always hands
 * off to LessonOpener, even when the server answered with an error.
 */
final class CourseFilterTask extends Lambda implements Function1 {
	/**
	 * The course nature sent as the attributes field; it is empty when the pick came from the
	 * department list.
	 */
	final String nature;
	final String unit;
	final RubScreenActivity activity;

	@Override
	public final Object invoke(Object obj) {
		try {
			return run(obj);
		} catch (IOException e) {
			// As with the Kotlin task this was, a failed connection ends the work here: nothing opens.
			throw new UncheckedIOException(e);
		}
	}

	private Object run(Object obj) throws IOException {
		// This is the receiver that doAsync hands in; uiThread needs it at the end to reach the
		// activity again.
		AnkoAsyncContext asyncContext = (AnkoAsyncContext) obj;
		Intrinsics.checkParameterIsNotNull(asyncContext, "$receiver");
		// A new client is made for each call, and execute() blocks this background thread until
		// the answer arrives.
		OkHttpClient client = new OkHttpClient();
		// The form sends an empty time, unit as department, nature as attributes and page 1, so
		// only the first page of results, sized by perPage, is read.
		Response response = client.newCall(new Request.Builder().url("http://203.0.113.18:3002/common/courseFilter").post(new FormBody.Builder().add("time", "").add("department", this.unit).add("attributes", this.nature).add("page", "1").add("perPage", "666").build()).build()).execute();
		// A status outside 200–299 skips parsing and leaves lessonJson and courses as they were.
		if (response.isSuccessful()) {
			ResponseBody response2 = response.body();
			// A missing body fails with NullPointerException instead of being read as empty.
			if (response2 == null) {
				Intrinsics.throwNpe();
			}
			String string = response2.string();
			Intrinsics.checkExpressionValueIsNotNull(string, "response.body()!!.string()");
			Intrinsics.checkParameterIsNotNull(string, "<set-?>");
			// lessonJson keeps the raw body, and LessonOpener forwards this text, not the array
			// that removeDuplicates produces below.
			this.activity.lessonJson = string;
			JSONArray jsonArray = JsonRepeat.removeDuplicates(JSONArray.parseArray(this.activity.lessonJson));
			// until(0, size) covers 0..size-1. For an empty array last is -1, so the index <= last
			// test fails and no Lesson is made. For size 3 the loop reads 0, 1 and 2 and breaks
			// after 2.
			IntRange range = RangesKt.until(0, jsonArray.size());
			int index = range.getFirst();
			int last = range.getLast();
			if (index <= last) {
				while (true) {
					Lesson lesson = new Lesson();
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					// class_name, class_id, id and num must be present: a null from getString
					// makes the not-null check throw IllegalStateException, which ends the task.
					String className = jsonObject.getString("class_name");
					Intrinsics.checkExpressionValueIsNotNull(className, "jsonObject.getString(\"class_name\")");
					lesson.setClassName(className);
					String classId = jsonObject.getString("class_id");
					Intrinsics.checkExpressionValueIsNotNull(classId, "jsonObject.getString(\"class_id\")");
					lesson.setClassId(classId);
					String id = jsonObject.getString("id");
					Intrinsics.checkExpressionValueIsNotNull(id, "jsonObject.getString(\"id\")");
					lesson.setId(id);
					// The nature is padded with one space on each side, so 实践 becomes " 实践 ". A
					// missing KCXZ yields " null " instead of failing.
					lesson.setNature(" " + jsonObject.getString("KCXZ") + " ");
					String num = jsonObject.getString("num");
					Intrinsics.checkExpressionValueIsNotNull(num, "jsonObject.getString(\"num\")");
					lesson.setNum(num);
					// Lessons are only appended here, so a second call adds to the list left by
					// the first.
					this.activity.courses.add(lesson);
					if (index == last) {
						break;
					}
					index++;
				}
			}
		} else {
			new StringBuilder().append(response);
		}
		// This also runs on an error answer, so RublessonActivity opens with whatever lessonJson already
		// held.
		AsyncKt.uiThread(asyncContext, new LessonOpener(this));
		return Unit.INSTANCE;
	}

	/**
	 * The parameter order is activity, unit, nature, which is the reverse of loadCourses(nature,
	 * unit).
	 */
	CourseFilterTask(RubScreenActivity activity, String unit, String nature) {
		super(1);
		this.activity = activity;
		this.unit = unit;
		this.nature = nature;
	}
}
