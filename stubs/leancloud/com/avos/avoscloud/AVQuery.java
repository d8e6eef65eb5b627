// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// Queries the cloud store: GET /1.1/classes/{Class}/{id} and
// GET /1.1/classes/{Class}?where=<equality map>&limit=&skip=&order=<f or -f>. Callbacks run on the main thread.
package com.avos.avoscloud;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> where = new LinkedHashMap<>();
    private int limit = -1;
    private int skip = 0;
    private String order;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        order = key;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order = "-" + key;
        return this;
    }

    /** Fetches one object by id; an unknown (or empty) id gives AVException 101 "Object not found.". */
    @SuppressWarnings("unchecked")
    public void getInBackground(final String objectId, final GetCallback<T> callback) {
        AVOSCloud.async(() -> {
            if (objectId == null || objectId.isEmpty())
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            return (T) AVObject.fromJson(className, AVOSCloud.request("GET",
                    "/1.1/classes/" + className + "/" + URLEncoder.encode(objectId, "UTF-8"), null));
        }, (result, e) -> {
            if (callback != null) callback.done(result, e);
        });
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        AVOSCloud.async(() -> {
            StringBuilder q = new StringBuilder("/1.1/classes/").append(className).append("?where=")
                    .append(URLEncoder.encode(AVObject.encode(where).toString(), "UTF-8"));
            if (limit >= 0) q.append("&limit=").append(limit);
            if (skip > 0) q.append("&skip=").append(skip);
            if (order != null) q.append("&order=").append(URLEncoder.encode(order, "UTF-8"));
            JSONArray results = AVOSCloud.request("GET", q.toString(), null).optJSONArray("results");
            List<T> found = new ArrayList<>();
            for (int i = 0; results != null && i < results.length(); i++)
                found.add((T) AVObject.fromJson(className, results.getJSONObject(i)));
            return found;
        }, (result, e) -> {
            if (callback != null) callback.done(result, e);
        });
    }
}
