package cc.pridalio.hduin.view.box.rublesson;

import a.c.b.g;
import a.c.b.h;
import a.d.d;
import a.j;

import b.aa;
import b.ab;
import b.ac;
import b.ad;
import b.q;
import b.x;

import cc.pridalio.hduin.util.JsonRepeat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Work for loadCourses: posts the filter form, stores the body, parses lessons, then always hands
 * off to LessonOpener, even when the request failed.
 */
final class CourseFilterTask extends h implements a.c.a.b_2 {
	final String nature;
	final String unit;
	final RubScreenActivity activity;

	@Override
	public final Object a(Object obj) {
		org.a.a.a_2 asyncContext = (org.a.a.a_2) obj;
		g.b(asyncContext, "$receiver");
		x client = new x();
		// Form fields: an empty time, department from the unit, attributes from the nature, and
		// the first page of up to 666 rows.
		ac response = client.a(new aa.a_2().a("http://203.0.113.18:3002/common/courseFilter").a((ab) new q.a_2().a("time", "").a("department", this.unit).a("attributes", this.nature).a("page", "1").a("perPage", "666").a()).a()).b();
		if (response.a()) {
			RubScreenActivity rubScreenActivity = this.activity;
			ad response2 = response.b();
			if (response2 == null) {
				g.a();
			}
			String string = response2.string();
			g.a((Object) string, "response.body()!!.string()");
			g.b(string, "<set-?>");
			rubScreenActivity.lessonJson = string;
			// Duplicates are removed only for parsing. lessonJson keeps the raw body, duplicates
			// included.
			JSONArray jsonArray = JsonRepeat.removeDuplicates(JSONArray.c(this.activity.lessonJson));
			a.d.a_2 range = d.a(jsonArray.size() - 1);
			int index = range.a_4;
			int last = range.b;
			if (index <= last) {
				while (true) {
					Lesson lesson = new Lesson();
					JSONObject jsonObject = jsonArray.a(index);
					String className = jsonObject.j("class_name");
					g.a((Object) className, "jsonObject.getString(\"class_name\")");
					lesson.setClassName(className);
					String classId = jsonObject.j("class_id");
					g.a((Object) classId, "jsonObject.getString(\"class_id\")");
					lesson.setClassId(classId);
					String id = jsonObject.j("id");
					g.a((Object) id, "jsonObject.getString(\"id\")");
					lesson.setId(id);
					// The nature value is padded with one space on each side.
					lesson.setNature(" " + jsonObject.j("KCXZ") + " ");
					String num = jsonObject.j("num");
					g.a((Object) num, "jsonObject.getString(\"num\")");
					lesson.setNum(num);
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
		// This also runs on failure, so RublessonActivity opens with whatever lessonJson already
		// held.
		org.a.a.b_2.a(asyncContext, (a.c.a.b_2) new LessonOpener(this));
		return j.a;
	}

	CourseFilterTask(RubScreenActivity activity, String unit, String nature) {
		super(1);
		this.activity = activity;
		this.unit = unit;
		this.nature = nature;
	}
}
