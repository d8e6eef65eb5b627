/*
 * Holds one reexam score as subject and score strings and converts it to and from a JSONObject
 * with the keys subject and score, so that lists of scores can be saved to a local JSON file.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReexamScoreEntity implements Serializable{

    private static final String JSON_SUBJECT = "subject";
    private static final String JSON_SCORE = "score";

    private String mSubject;
    private String mScore;

    public ReexamScoreEntity() {
    }

    public ReexamScoreEntity(String mSubject, String mScore) {
        this.mSubject = mSubject;
        this.mScore = mScore;
    }

    /**
     * Both keys are required; a missing one throws JSONException.
     */
    public ReexamScoreEntity(JSONObject json) throws JSONException {
        mSubject = json.getString(JSON_SUBJECT);
        mScore = json.getString(JSON_SCORE);
    }

    /**
     * put drops a null field, so that record would fail to load again.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_SUBJECT,mSubject);
        json.put(JSON_SCORE,mScore);
        return json;
    }

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getmScore() {
        return mScore;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }
}
