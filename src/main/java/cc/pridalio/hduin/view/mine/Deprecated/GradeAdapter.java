/*
 * Reuses ExamAdapter's rows and binding for grades, changing only the line under the course name
 * to the item's note.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.app.FragmentActivity;

import cc.pridalio.hduin.model.running.ScheduleItem;

import java.util.List;

/** The rows of the transcript tab: course (with its kind below), credit and score. */
@Deprecated
final class GradeAdapter extends ExamAdapter {
    GradeAdapter(FragmentActivity activity, List<ScheduleItem> items) {
        super(activity, items);
    }

    @Override
    String subline(ScheduleItem item) {
        return item.getNote();
    }
}
