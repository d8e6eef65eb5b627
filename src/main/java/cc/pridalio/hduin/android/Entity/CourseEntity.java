/*
 * Holds one timetable course as eleven string fields that can be rebuilt from, or written to, a
 * JSONObject under the same fixed keys. A course can therefore make a round trip through toJSON
 * and the JSON constructor. Two int fields for remaining time sit beside these strings. They are
 * never read from or written to JSON, so they stay 0 until their setters are called.
 */
package cc.pridalio.hduin.android.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseEntity {
    /**
     * These keys are shared by the JSON constructor and toJSON. Renaming one changes the format in
     * both directions, and JSON written under the old key would no longer load.
     */
    private static final String JSON_NAME = "name";
    private static final String JSON_ADDR = "addr";
    private static final String JSON_TEACHER = "teacher";
    private static final String JSON_BEGINNUMBER = "begin_number";
    private static final String JSON_ENDNUMBER = "end_number";
    private static final String JSON_BEGINTIME = "begin_time";
    private static final String JSON_ENDTIME = "end_time";
    private static final String JSON_BEGINWEEK = "begin_week";
    private static final String JSON_ENDWEEK = "end_week";
    private static final String JSON_DXWEEK = "dx_week";
    private static final String JSON_COURSEWEEK = "course_week";

    private String mName;
    private String mAddr;
    private String mTeacher;
    /**
     * Begin and end numbers, times and weeks are all kept as strings exactly as read, with no
     * parsing or range checks here.
     */
    private String mBeginNumber;
    private String mEndAtNumber;
    private String mBeginTime;
    private String mEndTime;
    private String mBeginWeek;
    private String mEndWeek;
    private String mDXWeek;
    /**
     * CourseEntityLab parses this with Integer.parseInt and files the course under that day, so it
     * must hold a decimal integer. Values 1 to 7 place the course in a day list; any other number
     * puts it in none.
     */
    private String mCourseWeek;

    /**
     * Not part of the JSON form, so a course loaded from JSON starts with 0 in both until a setter
     * assigns them.
     */
    private int mNowRemainderTime;
    private int mNextRemainderTime;

    /**
     * Every one of the eleven keys must be present: JSONObject.getString throws JSONException for
     * a missing key. Non-string values such as a number are coerced to their string form, so
     * course_week 3 is read as "3".
     */
    public CourseEntity(JSONObject json) throws JSONException {
        mName = json.getString(JSON_NAME);
        mAddr = json.getString(JSON_ADDR);
        mTeacher = json.getString(JSON_TEACHER);
        mBeginNumber = json.getString(JSON_BEGINNUMBER);
        mEndAtNumber = json.getString(JSON_ENDNUMBER);
        mBeginTime = json.getString(JSON_BEGINTIME);
        mEndTime = json.getString(JSON_ENDTIME);
        mBeginWeek = json.getString(JSON_BEGINWEEK);
        mEndWeek = json.getString(JSON_ENDWEEK);
        mDXWeek = json.getString(JSON_DXWEEK);
        mCourseWeek = json.getString(JSON_COURSEWEEK);
    }

    /**
     * Writes the same eleven keys the JSON constructor reads. JSONObject.put with a null value
     * leaves that key out, so a course with any null field produces an object the JSON constructor
     * rejects with JSONException.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_NAME, mName);
        json.put(JSON_ADDR, mAddr);
        json.put(JSON_TEACHER, mTeacher);
        json.put(JSON_BEGINNUMBER, mBeginNumber);
        json.put(JSON_ENDNUMBER, mEndAtNumber);
        json.put(JSON_BEGINTIME, mBeginTime);
        json.put(JSON_ENDTIME, mEndTime);
        json.put(JSON_BEGINWEEK, mBeginWeek);
        json.put(JSON_ENDWEEK, mEndWeek);
        json.put(JSON_DXWEEK, mDXWeek);
        json.put(JSON_COURSEWEEK, mCourseWeek);
        return json;
    }

    /**
     * Leaves every string field null. An object built this way and passed to toJSON yields no keys
     * at all.
     */
    public CourseEntity() {
    }

    /**
     * Assigns the eleven values as given, in the same order as the JSON keys, without checking any
     * of them.
     */
    public CourseEntity(String mName, String mAddr, String mTeacher, String mBeginNumber, String mEndAtNumber, String mBeginTime, String mEndTime, String mBeginWeek, String mEndWeek, String mDXWeek, String mCourseWeek) {
        this.mName = mName;
        this.mAddr = mAddr;
        this.mTeacher = mTeacher;
        this.mBeginNumber = mBeginNumber;
        this.mEndAtNumber = mEndAtNumber;
        this.mBeginTime = mBeginTime;
        this.mEndTime = mEndTime;
        this.mBeginWeek = mBeginWeek;
        this.mEndWeek = mEndWeek;
        this.mDXWeek = mDXWeek;
        this.mCourseWeek = mCourseWeek;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmAddr() {
        return mAddr;
    }

    public void setmAddr(String mAddr) {
        this.mAddr = mAddr;
    }

    public String getmTeacher() {
        return mTeacher;
    }

    public void setmTeacher(String mTeacher) {
        this.mTeacher = mTeacher;
    }

    public String getmBeginNumber() {
        return mBeginNumber;
    }

    public void setmBeginNumber(String mBeginNumber) {
        this.mBeginNumber = mBeginNumber;
    }

    public String getmEndAtNumber() {
        return mEndAtNumber;
    }

    public void setmEndAtNumber(String mEndAtNumber) {
        this.mEndAtNumber = mEndAtNumber;
    }

    public String getmBeginTime() {
        return mBeginTime;
    }

    public void setmBeginTime(String mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmBeginWeek() {
        return mBeginWeek;
    }

    public void setmBeginWeek(String mBeginWeek) {
        this.mBeginWeek = mBeginWeek;
    }

    public String getmEndWeek() {
        return mEndWeek;
    }

    public void setmEndWeek(String mEndWeek) {
        this.mEndWeek = mEndWeek;
    }

    public String getmDXWeek() {
        return mDXWeek;
    }

    public void setmDXWeek(String mDXWeek) {
        this.mDXWeek = mDXWeek;
    }

    public String getmCourseWeek() {
        return mCourseWeek;
    }

    public void setmCourseWeek(String mCourseWeek) {
        this.mCourseWeek = mCourseWeek;
    }

    /**
     * Returns 0 unless setmNowRemainderTime was called, since nothing else in this class assigns
     * it.
     */
    public int getmNowRemainderTime() {
        return mNowRemainderTime;
    }

    public void setmNowRemainderTime(int mRemainderTime) {
        this.mNowRemainderTime = mRemainderTime;
    }

    public int getmNextRemainderTime() {
        return mNextRemainderTime;
    }

    public void setmNextRemainderTime(int mNextRemainderTime) {
        this.mNextRemainderTime = mNextRemainderTime;
    }
}
