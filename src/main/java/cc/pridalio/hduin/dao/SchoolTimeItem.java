/*
 * Mutable holder for one section's times, read and written by SchoolTimeItemDao. The times stay as
 * the text stored, and section is a boxed Integer that may be null.
 */
package cc.pridalio.hduin.dao;

/** Entity of table "SCHOOL_TIME_ITEM": when a section of the school day begins and ends ("08:05", "08:50"). */
public class SchoolTimeItem {

    private Integer section;
    private String startTime;
    private String endTime;

    /**
     * Parameter order matches the column order SchoolTimeItemDao.readEntity passes.
     */
    public SchoolTimeItem(Integer section, String startTime, String endTime) {
        this.section = section;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        this.section = section;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
