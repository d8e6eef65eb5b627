/*
 * Connects a ScheduleView to a ScheduleDataProvider of its own. load and refresh both run one
 * fetch, and success and failure both end in show. show works out the current week from the stored
 * mark time, builds a ScheduleItemView for each course of that week, has the view place each one
 * and then hands over the whole list. A failed fetch is reported first, and the report may finish
 * the activity.
 */
package cc.pridalio.hduin.view.mine.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cc.pridalio.hduin.dao.Schedule;
import cc.pridalio.hduin.model.running.WeekInfo;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.view.mine.contract.schedule.ScheduleView;
import cc.pridalio.hduin.view.mine.schedule.ScheduleDataProvider;
import cc.pridalio.hduin.widget.mine.ScheduleItemView;

import java.util.ArrayList;

/**
 * Fills the week timetable: fetches the term's courses and lays out a cell for each course held in the current
 * week. When the fetch fails, the courses stored by the last one are shown.
 */
public final class SchedulePresenter {
    private final Context context;
    private final ScheduleView view;
    private final ScheduleDataProvider provider;
    /** The screen's own request tag (BaseActivity's), so that its requests end with it. */
    private final String tag;

    public SchedulePresenter(Context context, ScheduleView view) {
        this.context = context;
        this.view = view;
        this.provider = new ScheduleDataProvider(context);
        // The tag is the context's simple class name, so it matches the screen only when the
        // context is that screen.
        this.tag = context.getClass().getSimpleName();
    }

    /** Shows the spinner and fetches. */
    public void load() {
        view.showLoading();
        refresh();
    }

    /** Fetches the courses (the spinner is already showing) and shows them. */
    public void refresh() {
        provider.fetch(tag, response -> show(), error -> {
            ErrorHandler.handle(error, context, () -> {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                // ErrorHandler takes a Kotlin function returning Unit, so the Java lambda has to
                // return Unit.INSTANCE.
                return kotlin.Unit.INSTANCE;
            });
            show();
        });
    }

    private void show() {
        WeekInfo info = DateUtil.getWeekInfo(provider.getDate());
        view.setWeek(info.weekOfSemester + ",第" + info.weekOfSemester + "周");
        ArrayList<View> cells = new ArrayList<>();
        // coursesOf returns courses sorted by weekday and then by first section, so the cells are
        // made in that order.
        for (Schedule schedule : provider.coursesOf(info.weekOfSemester)) {
            ScheduleItemView cell = new ScheduleItemView(context, schedule);
            view.layoutCourse(cell, schedule);
            cells.add(cell);
        }
        view.setCourse(cells);
        // This comes last, so the spinner stays up until every cell is in place.
        view.hideLoading();
    }
}
