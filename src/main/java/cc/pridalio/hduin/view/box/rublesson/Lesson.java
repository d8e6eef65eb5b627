/*
 * Plain data holder for a sit-in course. The list fields are private, with getters and setters;
 * the header fields are public, with setters only. Several setters are aliases for one field, so
 * setNature, setCourseType and setAttributes all write attributes and the last call wins. Every
 * field starts empty, so the adapters never get null from an unset value.
 */
package cc.pridalio.hduin.view.box.rublesson;

/**
 * A course as the sit-in lists show it (name, course code, one class id, nature, number of classes),
 * and, on the detail screen, its header fields.
 */
public class Lesson {
    /**
     * className is the name LessonAdapter shows.
     */
    private String className = "";
    /** The course code, shared by all classes of the course. */
    private String classId = "";
    /** One class of the course; its course_info answer also holds the course fields. */
    private String id = "";
    /** The course nature (KCXZ); callers pad it with a space on each side. */
    private String attributes = "";
    /** How many classes the course has. */
    private String count = "";

    /**
     * These header fields are public with setters but no getters, so readers use the fields
     * directly.
     */
    public String name = "";
    public String code = "";
    public String credit = "";
    public String college = "";
    public String belong = "";

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    /**
     * Writes the same field as setAttributes.
     */
    public void setNature(String nature) {
        setAttributes(nature);
    }

    /**
     * Also writes attributes, so it overwrites whatever setNature stored.
     */
    public void setCourseType(String courseType) {
        setAttributes(courseType);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Writes the same field as setCount. LessonAdapter appends 个教学班, so count 3 shows 3个教学班.
     */
    public void setNum(String num) {
        setCount(num);
    }

    /**
     * name and code are separate fields from className and classId; setting one pair does not fill
     * the other.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }
}
