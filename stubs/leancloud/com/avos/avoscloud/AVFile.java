// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// A file of the cloud store: {"__type":"File","objectId","url"}; GET url gives the bytes.
package com.avos.avoscloud;

import org.json.JSONObject;

import java.net.URLEncoder;

public class AVFile {
    private volatile String objectId;
    private volatile String url;
    private final String name;
    private volatile byte[] data;

    /** A new file to upload (saveInBackground, or by saving an object that holds it). */
    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    AVFile(JSONObject j) {
        objectId = j.optString("objectId", null);
        url = j.optString("url", null);
        name = j.optString("name", null);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /** Downloads the bytes from the url (once; later calls reuse them) and delivers them on the main thread. */
    public void getDataInBackground(final GetDataCallback callback) {
        AVOSCloud.async(() -> {
            if (data != null) return data;
            if (url == null || url.isEmpty()) throw new AVException(AVException.OBJECT_NOT_FOUND, "File has no url.");
            return data = AVOSCloud.http("GET", url, null);
        }, (bytes, e) -> {
            if (callback != null) callback.done(bytes, e);
        });
    }

    /** POST /1.1/files/{name} with the bytes → {objectId, url}. */
    public void saveInBackground(final SaveCallback callback) {
        AVOSCloud.async(() -> {
            upload();
            return null;
        }, (none, e) -> {
            if (callback != null) callback.done(e);
        });
    }

    void upload() throws AVException {
        if (data == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "File has no data.");
        String n = name == null || name.isEmpty() ? "file" : name;
        try {
            n = URLEncoder.encode(n, "UTF-8").replace("+", "%20");
        } catch (Exception ignored) {
        }
        JSONObject r = AVOSCloud.request("POST", "/1.1/files/" + n, data);
        objectId = r.optString("objectId", null);
        url = r.optString("url", null);
    }
}
