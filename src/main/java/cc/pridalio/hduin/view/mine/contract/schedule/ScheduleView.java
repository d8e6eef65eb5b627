/*
 * Declares the screen side of SchedulePresenter. The presenter calls showLoading first, then
 * setWeek, then layoutCourse once per cell, then setCourse with all the cells, and hideLoading
 * last.
 */
package cc.pridalio.hduin.view.mine.contract.schedule;

import android.view.View;

import cc.pridalio.hduin.dao.Schedule;
import cc.pridalio.hduin.widget.mine.ScheduleItemView;

import java.util.ArrayList;

/** What SchedulePresenter drives: the loading spinner, the week title and the course cells of the week grid. */
public interface ScheduleView {
    void showLoading();

    void hideLoading();

    /** Replaces the course cells shown. */
    void setCourse(ArrayList<View> views);

    /** "week,title", e.g. "3,第3周". */
    void setWeek(String week);

    /** Places a course cell in its weekday column and section rows. */
    void layoutCourse(ScheduleItemView view, Schedule schedule);
}
