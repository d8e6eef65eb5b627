/*
 * Holds one exam result as four strings and converts it to and from a JSONObject under four fixed
 * keys, so that lists of results can be written to a local JSON file and read back; being
 * Serializable, the object can also be serialized as a whole.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamScoreEntity implements Serializable{

    /**
     * The JSON constructor and toJSON share these keys, so renaming one makes files saved earlier
     * fail to load.
     */
    private static final String JSON_SUBJECT = "subject";
    private static final String JSON_CREDIT = "credit";
    private static final String JSON_SCORE = "score";
    private static final String JSON_CLASS = "class";

    private String mSubject;
    /**
     * Credit and score are kept as text, with no parsing or range check.
     */
    private String mCredit;
    private String mScore;
    private String mClass;

    public ExamScoreEntity() {
    }

    public ExamScoreEntity(String mSubject, String mCredit, String mScore, String mClass) {
        this.mSubject = mSubject;
        this.mCredit = mCredit;
        this.mScore = mScore;
        this.mClass = mClass;
    }

    /**
     * Every key is required; a missing one makes getString throw JSONException.
     */
    public ExamScoreEntity(JSONObject json) throws JSONException {
        mSubject = json.getString(JSON_SUBJECT);
        mCredit = json.getString(JSON_CREDIT);
        mScore = json.getString(JSON_SCORE);
        mClass = json.getString(JSON_CLASS);
    }

    /**
     * put drops a null field, so such a record later fails in the constructor above.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_SUBJECT,mSubject);
        json.put(JSON_CREDIT,mCredit);
        json.put(JSON_SCORE,mScore);
        json.put(JSON_CLASS,mClass);
        return json;
    }

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getmCredit() {
        return mCredit;
    }

    public void setmCredit(String mCredit) {
        this.mCredit = mCredit;
    }

    public String getmScore() {
        return mScore;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }
}
