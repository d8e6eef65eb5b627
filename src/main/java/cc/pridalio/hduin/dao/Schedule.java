/*
 * Read-only course record: the constructor sets every field once and the getters expose them.
 * isHeldIn uses the week range and distribute to decide whether the course meets in a given week.
 */
package cc.pridalio.hduin.dao;

/**
 * One course of the student's timetable: held on weekday (1 = Monday .. 7 = Sunday), sections startSection to
 * endSection, in the weeks startWeek to endWeek of the term; distribute says whether every week ("全周"), odd weeks
 * ("单周") or even weeks ("双周").
 */
public class Schedule {

    private String name;
    private String teacher;
    private String classRoom;
    private Integer startWeek;
    private Integer endWeek;
    private String distribute;
    private Integer weekday;
    private Integer startSection;
    private Integer endSection;

    public Schedule(String name, String teacher, String classRoom, Integer startWeek, Integer endWeek,
                    String distribute, Integer weekday, Integer startSection, Integer endSection) {
        this.name = name;
        this.teacher = teacher;
        this.classRoom = classRoom;
        this.startWeek = startWeek;
        this.endWeek = endWeek;
        this.distribute = distribute;
        this.weekday = weekday;
        this.startSection = startSection;
        this.endSection = endSection;
    }

    public String getName() {
        return name;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public Integer getStartWeek() {
        return startWeek;
    }

    public Integer getEndWeek() {
        return endWeek;
    }

    public String getDistribute() {
        return distribute;
    }

    public Integer getWeekday() {
        return weekday;
    }

    public Integer getStartSection() {
        return startSection;
    }

    public Integer getEndSection() {
        return endSection;
    }

    /** Whether the course is held in the given week of the term. */
    public boolean isHeldIn(int week) {
        // Both bounds are inclusive and are unboxed here, so a null startWeek or endWeek throws
        // NullPointerException. Example: for weeks 2 to 17, week 1 gives false.
        if (week < startWeek || week > endWeek) {
            return false;
        }
        // Calling equals on the constant keeps a null distribute from throwing; null falls through
        // to true. Example: for odd weeks, week 5 gives 5 % 2 == 1, which is true.
        if ("单周".equals(distribute)) {
            return week % 2 == 1;
        }
        if ("双周".equals(distribute)) {
            return week % 2 == 0;
        }
        // Any other distribute, the every-week value or an unrecognised one, counts as every week
        // in range.
        return true;
    }
}
