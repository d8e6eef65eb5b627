/*
 * Renders one timetable entry as a centred cell of small white text, and keeps the entry so code
 * holding the cell can get back to its course.
 */
package cc.pridalio.hduin.widget.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cc.pridalio.hduin.dao.Schedule;
import cc.pridalio.hduin.util.NetworkUtil;

/** A course cell of the week timetable: name and room on a colour of its own (one colour per course name). */
public class ScheduleItemView extends TextView {
    /**
     * Opaque ARGB colours. A name's hash picks one, so a course keeps its colour on every redraw;
     * two different names can still share one.
     */
    private static final int[] COLORS = {0xFF5C9CE6, 0xFF4DB6AC, 0xFFFFA726, 0xFFBA68C8, 0xFFEF5350, 0xFF66BB6A, 0xFF8D6E63};

    private final Schedule schedule;

    public ScheduleItemView(Context context, Schedule schedule) {
        super(context);
        this.schedule = schedule;
        setText(schedule.getName() + "\n@" + schedule.getClassRoom());
        setTextColor(Color.WHITE);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        int padding = NetworkUtil.dpToPx(2);
        setPadding(padding, padding, padding, padding);
        // floorMod keeps the index in 0..6 even for a negative hash: a hash of -3 gives 4, where %
        // would give -3 and fail.
        setBackgroundColor(COLORS[Math.floorMod(schedule.getName().hashCode(), COLORS.length)]);
    }

    public Schedule getSchedule() {
        return schedule;
    }
}
