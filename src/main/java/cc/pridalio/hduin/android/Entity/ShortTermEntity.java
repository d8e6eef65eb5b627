/*
 * Holds one ShortTerm record as six strings and converts it to and from a JSONObject under
 * snake_case keys, so that lists of records can be written to a local JSON file and read back;
 * being Serializable, the object can also be serialized as a whole.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortTermEntity implements Serializable{

    /**
     * Both conversion methods share these keys, and files saved earlier depend on these exact
     * names.
     */
    private static final String JSON_NAME = "name";
    private static final String JSON_COURSENAME = "course_name";
    private static final String JSON_SCORE = "score";
    private static final String JSON_BEGINTIME = "begin_time";
    private static final String JSON_ENDTIME = "end_time";
    private static final String JSON_TEACHER = "teacher";

    private String mName;
    private String mCourseName;
    /**
     * Unlike the other fields, this one may be null, and getmScore then returns null, so callers
     * should handle null before formatting it.
     */
    private String mScore;
    private String mBeginTime;
    private String mEndTime;
    private String mTeacher;

    public ShortTermEntity() {
    }

    /**
     * No argument is checked here, so a null passed for anything but the score gives a record that
     * saves but will not load.
     */
    public ShortTermEntity(String mName, String mCourseName, String mScore,
                           String mBeginTime, String mEndTime, String mTeacher) {
        this.mName = mName;
        this.mCourseName = mCourseName;
        this.mScore = mScore;
        this.mBeginTime = mBeginTime;
        this.mEndTime = mEndTime;
        this.mTeacher = mTeacher;
    }

    /**
     * Five keys are required; a missing score (not yet given) reads back as null. Any other missing
     * key throws JSONException, which makes the lab fall back to an empty list.
     */
    public ShortTermEntity(JSONObject json) throws JSONException {
        mName = json.getString(JSON_NAME);
        mCourseName = json.getString(JSON_COURSENAME);
        // Passing null as the fallback, rather than using the default empty string of optString,
        // keeps "no score" distinct from an empty score.
        mScore = json.optString(JSON_SCORE, null);
        mBeginTime = json.getString(JSON_BEGINTIME);
        mEndTime = json.getString(JSON_ENDTIME);
        mTeacher = json.getString(JSON_TEACHER);
    }

    /**
     * A field left null is not written at all; only a null score loads back through the
     * constructor above.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_NAME,mName);
        json.put(JSON_COURSENAME,mCourseName);
        // When mScore is null, this key is omitted, which matches the optional read in the
        // constructor.
        json.put(JSON_SCORE,mScore);
        json.put(JSON_BEGINTIME,mBeginTime);
        json.put(JSON_ENDTIME,mEndTime);
        json.put(JSON_TEACHER,mTeacher);
        return json;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmCourseName() {
        return mCourseName;
    }

    public void setmCourseName(String mCourseName) {
        this.mCourseName = mCourseName;
    }

    public String getmScore() {
        return mScore;
    }

    /**
     * Setting null is allowed and survives a save and load, since the score is the one optional
     * key.
     */
    public void setmScore(String mScore) {
        this.mScore = mScore;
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

    public String getmTeacher() {
        return mTeacher;
    }

    public void setmTeacher(String mTeacher) {
        this.mTeacher = mTeacher;
    }
}
