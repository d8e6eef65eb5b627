/*
 * Holds one news item as title, date and link strings and converts it to and from a JSONObject
 * with those three keys, for saving lists of items locally; being Serializable, the object can
 * also be serialized as a whole.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntity implements Serializable{
    private static final String JSON_TITLE = "title";
    private static final String JSON_DATE = "date";
    private static final String JSON_LINK = "link";

    private String mTitle;
    private String mDate;
    private String mLink;

    public NewsEntity() {
    }

    /**
     * The argument order is title, link, date, which differs from the field and key order, so
     * swapping the last two arguments stores the link as the date.
     */
    public NewsEntity(String mTitle, String link, String mDate) {
        this.mTitle = mTitle;
        this.mDate = mDate;
        this.mLink = link;
    }

    /**
     * All three keys are required; a missing one throws JSONException.
     */
    public NewsEntity(JSONObject json) throws JSONException {
        mTitle = json.getString(JSON_TITLE);
        mDate = json.getString(JSON_DATE);
        mLink = json.getString(JSON_LINK);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_TITLE, mTitle);
        json.put(JSON_DATE, mDate);
        json.put(JSON_LINK, mLink);
        return json;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }
}
