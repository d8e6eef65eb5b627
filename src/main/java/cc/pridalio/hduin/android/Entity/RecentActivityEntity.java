/*
 * Holds one recent activity as five strings (title, address, date, link and logo link) and
 * converts it to and from a JSONObject, so that lists of activities can be stored in a local JSON
 * file and read back; being Serializable, the object can also be serialized as a whole.
 */
package cc.pridalio.hduin.android.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivityEntity implements Serializable{

    private static final String JSON_TITLE = "title";
    private static final String JSON_ADDR = "addr";
    private static final String JSON_DATE = "date";
    private static final String JSON_LINK = "link";
    private static final String JSON_LOGOLINK = "logo_link";

    private String mTitle;
    private String mAddr;
    private String mDate;
    private String mLink;
    private String mLogoLink;

    public RecentActivityEntity() {
    }

    /**
     * The fifth argument, named mLogoStr, is stored as mLogoLink; the other arguments follow the
     * field order.
     */
    public RecentActivityEntity(String mTitle, String mAddr, String mDate,
                                String mLink, String mLogoStr) {
        this.mTitle = mTitle;
        this.mAddr = mAddr;
        this.mDate = mDate;
        this.mLink = mLink;
        this.mLogoLink = mLogoStr;
    }

    /**
     * All five keys, including logo_link, must be present, or getString throws JSONException.
     */
    public RecentActivityEntity(JSONObject json) throws JSONException {
        mTitle = json.getString(JSON_TITLE);
        mAddr = json.getString(JSON_ADDR);
        mDate = json.getString(JSON_DATE);
        mLink = json.getString(JSON_LINK);
        mLogoLink = json.getString(JSON_LOGOLINK);
    }

    /**
     * Keys are written under the same constants the constructor reads; put leaves out a null
     * field, and the record then will not load back.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_TITLE, mTitle);
        json.put(JSON_ADDR, mAddr);
        json.put(JSON_DATE,mDate);
        json.put(JSON_LINK, mLink);
        json.put(JSON_LOGOLINK, mLogoLink);
        return json;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public String getmLogoLink() {
        return mLogoLink;
    }

    public void setmLogoLink(String mLogoLink) {
        this.mLogoLink = mLogoLink;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmAddr() {
        return mAddr;
    }

    public void setmAddr(String mAddr) {
        this.mAddr = mAddr;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

}
