/*
 * Mutable holder for one timetable course of a given semester, built only through its ten-argument
 * constructor and changed through setters. Every field is a boxed Integer or String and may be
 * null, including the week and section bounds. Code that unboxes them must check first or it gets
 * a NullPointerException. It carries the same course fields as Schedule, plus semester.
 */
package cc.pridalio.hduin.dao;

/**
 * Entity of table "MY_COURSE_ITEM": one course of the student's timetable in a semester, held on weekday
 * (1 = Monday .. 7 = Sunday), sections startSection to endSection, in the weeks startWeek to endWeek; distribute
 * says whether every week ("全周"), odd weeks ("单周") or even weeks ("双周").
 */
public class MyCourseItem {

    /**
     * Tells apart rows of different semesters held in the same table.
     */
    private Integer semester;
    private String name;
    private String teacher;
    private String classRoom;
    /**
     * Example: a course in weeks 1 through 16 stores startWeek 1 and endWeek 16.
     */
    private Integer startWeek;
    private Integer endWeek;
    private String distribute;
    private Integer weekday;
    /**
     * Likewise a double lesson in sections 3 and 4 stores startSection 3 and endSection 4.
     */
    private Integer startSection;
    private Integer endSection;

    /**
     * There is no no-argument constructor, so every caller supplies all ten values, with null
     * allowed for each.
     */
    public MyCourseItem(Integer semester, String name, String teacher, String classRoom, Integer startWeek,
                        Integer endWeek, String distribute, Integer weekday, Integer startSection, Integer endSection) {
        this.semester = semester;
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

    public Integer getSemester() {
        return semester;
    }

    public void setSemester(Integer semester) {
        this.semester = semester;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public void setClassRoom(String classRoom) {
        this.classRoom = classRoom;
    }

    public Integer getStartWeek() {
        return startWeek;
    }

    public void setStartWeek(Integer startWeek) {
        this.startWeek = startWeek;
    }

    public Integer getEndWeek() {
        return endWeek;
    }

    public void setEndWeek(Integer endWeek) {
        this.endWeek = endWeek;
    }

    public String getDistribute() {
        return distribute;
    }

    public void setDistribute(String distribute) {
        this.distribute = distribute;
    }

    public Integer getWeekday() {
        return weekday;
    }

    public void setWeekday(Integer weekday) {
        this.weekday = weekday;
    }

    public Integer getStartSection() {
        return startSection;
    }

    public void setStartSection(Integer startSection) {
        this.startSection = startSection;
    }

    public Integer getEndSection() {
        return endSection;
    }

    public void setEndSection(Integer endSection) {
        this.endSection = endSection;
    }
}
