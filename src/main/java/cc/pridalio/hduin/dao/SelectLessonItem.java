/*
 * Mutable holder for one selectable lesson, built empty or with all nine fields and changed
 * through setters. Every field, counts and flag included, is boxed and may be null, so code that
 * unboxes them for arithmetic or a condition must check first.
 */
package cc.pridalio.hduin.dao;

/**
 * Row of SELECT_LESSON_ITEM, keyed by selectCode: a lesson offered for selection, with its seats
 * (total, selectedNum), its category and whether the student starred it (collected).
 */
public class SelectLessonItem {

    private String selectCode;
    private String name;
    private String teacher;
    private String place;
    private String time;
    /**
     * Boxed counts: an unset value is null, not 0.
     */
    private Integer total;
    private Integer selectedNum;
    private String category;
    /**
     * Null means unset, which differs from false; an if on it unboxes and throws
     * NullPointerException when null.
     */
    private Boolean collected;

    /**
     * Leaves every field null, collected included.
     */
    public SelectLessonItem() {
    }

    /**
     * Arguments are positional and neighbours share types, so swapping teacher and place, or total
     * and selectedNum, compiles without complaint.
     */
    public SelectLessonItem(String selectCode, String name, String teacher, String place, String time,
                            Integer total, Integer selectedNum, String category, Boolean collected) {
        this.selectCode = selectCode;
        this.name = name;
        this.teacher = teacher;
        this.place = place;
        this.time = time;
        this.total = total;
        this.selectedNum = selectedNum;
        this.category = category;
        this.collected = collected;
    }

    public String getSelectCode() {
        return selectCode;
    }

    public void setSelectCode(String selectCode) {
        this.selectCode = selectCode;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(Integer selectedNum) {
        this.selectedNum = selectedNum;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

}
