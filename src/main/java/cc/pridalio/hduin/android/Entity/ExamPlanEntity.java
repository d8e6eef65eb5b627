/*
 * Holds one exam arrangement: subject, date, place and seat as strings that can be read from, or
 * written to, a JSONObject under four fixed keys. Three boxed Long fields for remaining days,
 * hours and minutes sit beside them. These are not part of the JSON form and start as null. The
 * class is Serializable, so all seven fields travel when an instance is passed through Java
 * serialization.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamPlanEntity implements Serializable {
    private static final String JSON_SUBJECT = "subject";
    private static final String JSON_DATE = "date";
    private static final String JSON_ADDR = "addr";
    private static final String JSON_SEAT = "seat";

    private String mSubject;
    private String mDate;
    private String mAddr;
    private String mSeat;
    /**
     * Boxed Longs default to null. Unboxing one into a long before its setter has run throws
     * NullPointerException.
     */
    private Long mRemainderDay;
    private Long mRemainderHour;
    private Long mRemainderMinue;

    public Long getmRemainderDay() {
        return mRemainderDay;
    }

    public void setmRemainderDay(Long mRemainderDay) {
        this.mRemainderDay = mRemainderDay;
    }

    public Long getmRemainderHour() {
        return mRemainderHour;
    }

    public void setmRemainderHour(Long mRemainderHour) {
        this.mRemainderHour = mRemainderHour;
    }

    public Long getmRemainderMinue() {
        return mRemainderMinue;
    }

    public void setmRemainderMinue(Long mRemainderMinue) {
        this.mRemainderMinue = mRemainderMinue;
    }

    public ExamPlanEntity() {
    }

    /**
     * Stores the four values as given, leaving the remainder fields null.
     */
    public ExamPlanEntity(String mSubject, String mDate, String addr, String seat) {
        this.mSubject = mSubject;
        this.mDate = mDate;
        this.mAddr = addr;
        this.mSeat = seat;
    }

    /**
     * All four keys must be present, since getString throws JSONException for a missing one.
     * Non-string values are coerced to strings.
     */
    public ExamPlanEntity(JSONObject json) throws JSONException {
        mSubject = json.getString(JSON_SUBJECT);
        mDate = json.getString(JSON_DATE);
        mAddr = json.getString(JSON_ADDR);
        mSeat = json.getString(JSON_SEAT);
    }

    /**
     * Writes only the four string fields, so the remainder values are lost on a JSON round trip. A
     * null field is omitted by put, and the JSON constructor would then reject the result.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_SUBJECT, mSubject);
        json.put(JSON_DATE, mDate);
        json.put(JSON_ADDR, mAddr);
        json.put(JSON_SEAT, mSeat);
        return json;
    }

    public String getmSeat() {
        return mSeat;
    }

    public void setmSeat(String mSeat) {
        this.mSeat = mSeat;
    }

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmAddr() {
        return mAddr;
    }

    public void setmAddr(String mAddr) {
        this.mAddr = mAddr;
    }

}
