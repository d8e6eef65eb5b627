/*
 * Draws the week timetable by hand in a RelativeLayout. update() clears the grid, sets the header
 * from markTime, and places one TextView per course with absolute margins worked out from its
 * weekday and sections. The caller refills the shared weekCourses list and then calls update();
 * reset() only clears.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.Preference;

import java.util.List;

/**
 * The week grid of the curriculum tab: a cell per course in the column of its weekday, from its
 * first to its last section, under a header naming the term of the stored markTime.
 */
@Deprecated
final class CourseHeaderView {
    /** Height of one section in dp. */
    private static final int SECTION_DP = 48;

    /**
     * Package-visible and not copied, so RefreshScheduleListener refills this same list before
     * calling update().
     */
    final List<MyCourseItem> weekCourses;
    private final FragmentActivity activity;
    private final RelativeLayout grid;
    private final TextView header;
    private final Preference preferences;

    CourseHeaderView(FragmentActivity activity, RelativeLayout grid, TextView header, List<MyCourseItem> weekCourses,
                     Preference preferences) {
        this.activity = activity;
        this.grid = grid;
        this.header = header;
        this.weekCourses = weekCourses;
        this.preferences = preferences;
    }

    /**
     * The week parity a course is held in, to compare with week % 2: 0 for odd weeks ("单周"), 1
     * for even weeks ("双周"), 2 (never equal) for every week.
     */
    static int parseDistribute(String distribute) {
        if ("单周".equals(distribute)) {
            return 0;
        }
        return "双周".equals(distribute) ? 1 : 2;
    }

    /** Shows a cell for each course of weekCourses, in place of the cells shown before. */
    void update() {
        grid.removeAllViews();
        // markTime is a comma-separated list. The header needs at least four fields and uses
        // fields 2 and 3; with fewer, the header keeps its text.
        String[] mark = Preference.get(preferences, "markTime").split(",");
        if (mark.length > 3) {
            header.setText(mark[2] + "学年 第" + mark[3] + "学期");
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Before layout the grid's width is 0, so the screen width is used instead.
        int width = grid.getWidth() > 0 ? grid.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        // One column per weekday and one row per section. A 700 px width gives 100 px columns; at
        // density 2, a row is 48 × 2 = 96 px.
        int column = width / 7, row = (int) (SECTION_DP * density);
        for (MyCourseItem course : weekCourses) {
            TextView cell = new TextView(activity);
            cell.setText(course.getName() + "@" + course.getClassRoom());
            cell.setTextSize(11);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(R.color.mine_course_running);
            // Each cell is 2 px smaller both ways to leave a gap. Sections 3 to 4 span 2 rows, so
            // the cell is 2 × 96 − 2 = 190 px tall.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(column - 2,
                    (course.getEndSection() - course.getStartSection() + 1) * row - 2);
            // Weekday 3 with 100 px columns gives a left margin of 201. Start section 3 with 96 px
            // rows gives a top margin of 193, and section 1 gives 1.
            params.leftMargin = (course.getWeekday() - 1) * column + 1;
            params.topMargin = (course.getStartSection() - 1) * row + 1;
            grid.addView(cell, params);
        }
    }

    /** Removes every cell. */
    void reset() {
        grid.removeAllViews();
    }
}
