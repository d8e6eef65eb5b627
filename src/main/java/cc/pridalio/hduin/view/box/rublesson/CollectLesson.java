/*
 * Mutable bean for one class of a course, shown by CollectLessonAdapter. Every field starts as an
 * empty string, so unset values show as blanks, not null.
 */
package cc.pridalio.hduin.view.box.rublesson;

/** One class of a course: where and when it meets, its teacher, capacity and enrolment. */
public class CollectLesson {
    /**
     * CollectLessonAdapter stores this id in the collected list and checks it against that list.
     */
    private String id = "";
    private String location = "";
    private String time = "";
    private String teacher = "";
    private String capacity = "";
    private String studentCount = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Writes the same field as setLocation, so whichever of the two is called last wins.
     */
    public void setPlace(String place) {
        setLocation(place);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    /**
     * Writes the same field as setStudentCount. The adapter shows studentCount/capacity, for
     * example 30/60.
     */
    public void setEnrolled(String enrolled) {
        setStudentCount(enrolled);
    }
}
