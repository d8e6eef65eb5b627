package cc.pridalio.hduin.util;

import cc.pridalio.hduin.model.running.ScheduleItem;

import java.util.Comparator;

/** Orders exams by their time ("yyyy-MM-dd HH:mm"), earliest first; rows without a time go last. */
public class ExamComparator implements Comparator<ScheduleItem> {
    @Override
    public int compare(ScheduleItem a, ScheduleItem b) {
        if (a.getTime().isEmpty() || b.getTime().isEmpty()) {
            return Boolean.compare(a.getTime().isEmpty(), b.getTime().isEmpty());
        }
        return a.getTime().compareTo(b.getTime());
    }
}
