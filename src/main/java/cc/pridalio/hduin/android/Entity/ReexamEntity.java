/*
 * Holds one reexam entry as subject, date, address and seat strings and converts it to and from a
 * JSONObject under four fixed keys, so that lists of entries can be kept in a local JSON file;
 * being Serializable, the object can also be serialized as a whole.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReexamEntity implements Serializable{

    /**
     * Both conversion methods share these keys; changing one breaks files already saved.
     */
    private static final String JSON_SUBJECT = "subject";
    private static final String JSON_DATE = "date";
    private static final String JSON_ADDR = "addr";
    private static final String JSON_SEAT = "seat";

    private String mSubject;
    private String mDate;
    private String mAddr;
    private String mSeat;

    public ReexamEntity() {
    }

    public ReexamEntity(String mSubject, String mDate, String mAddr, String mSeat) {
        this.mSubject = mSubject;
        this.mDate = mDate;
        this.mAddr = mAddr;
        this.mSeat = mSeat;
    }

    /**
     * Every key is required; if one is absent, getString throws JSONException and no entity is
     * built.
     */
    public ReexamEntity(JSONObject json) throws JSONException {
        mSubject = json.getString(JSON_SUBJECT);
        mDate = json.getString(JSON_DATE);
        mAddr = json.getString(JSON_ADDR);
        mSeat = json.getString(JSON_SEAT);
    }

    /**
     * put removes a null field rather than writing it, so that record then fails the constructor
     * above.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_SUBJECT,mSubject);
        json.put(JSON_DATE,mDate);
        json.put(JSON_ADDR,mAddr);
        json.put(JSON_SEAT,mSeat);
        return json;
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

    public String getmSeat() {
        return mSeat;
    }

    public void setmSeat(String mSeat) {
        this.mSeat = mSeat;
    }
}
