// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// A working client of the cloud store's REST protocol (/1.1/classes/...).
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One object of a class in the cloud store. put/remove change it locally; saveInBackground sends only the changed
 * fields (PUT /1.1/classes/{Class}/{objectId} when it has an id, else POST /1.1/classes/{Class}) on the SDK's
 * background thread and delivers the callback on the main thread. A removed field is sent as JSON null.
 * Values read back: File fields as AVFile, Pointers as AVObject, arrays as List, other objects as Map;
 * createdAt/updatedAt as the store's ISO strings.
 */
public class AVObject {
    private final String className;
    volatile String objectId;
    private volatile String createdAt;
    private volatile String updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    final Set<String> dirty = new LinkedHashSet<>();

    public AVObject(String className) {
        this.className = className;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = create(className);
        o.objectId = objectId;
        return o;
    }

    static AVObject create(String className) {
        if ("_User".equals(className)) return new AVUser();
        if ("_Installation".equals(className)) return new AVInstallation();
        return new AVObject(className);
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    /**
     * The real SDK sends a removed field as a Delete operation ({"__op":"Delete"}), where this
     * stub sends JSON null.
     */
    public void remove(String key) {
        data.remove(key);
        dirty.add(key);
    }

    public Object get(String key) {
        if ("objectId".equals(key)) return objectId;
        if ("createdAt".equals(key)) return createdAt;
        if ("updatedAt".equals(key)) return updatedAt;
        return data.get(key);
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public int getInt(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : false;
    }

    @SuppressWarnings("unchecked")
    public List<Object> getList(String key) {
        Object v = get(key);
        return v instanceof List ? (List<Object>) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVFile> T getAVFile(String key) {
        Object v = get(key);
        return v instanceof AVFile ? (T) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        final Map<String, Object> changes = new LinkedHashMap<>();
        for (String k : dirty) changes.put(k, data.get(k));
        dirty.clear();
        willSave(changes);
        AVOSCloud.async(() -> {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, Object> e : changes.entrySet()) {
                Object v = e.getValue();
                // Only unsaved AVFile values are uploaded first; an unsaved AVObject value is sent
                // as a Pointer with a null objectId, unlike the real SDK, which saves such new
                // child objects before the parent.
                if (v instanceof AVFile && ((AVFile) v).getUrl() == null) ((AVFile) v).upload();
                body.put(e.getKey(), encode(v));
            }
            String path = "/1.1/classes/" + className;
            if (objectId == null) {
                JSONObject r = AVOSCloud.request("POST", path, body);
                objectId = r.optString("objectId", null);
                createdAt = updatedAt = r.optString("createdAt", null);
            } else if (body.length() > 0) {
                updatedAt = AVOSCloud.request("PUT", path + "/" + objectId, body).optString("updatedAt", updatedAt);
            }
            return null;
        }, (none, e) -> {
            if (e != null) dirty.addAll(changes.keySet());
            if (callback != null) callback.done(e);
        });
    }

    /** Hook for subclasses: called on the calling thread with the fields about to be sent. */
    void willSave(Map<String, Object> changes) {
    }

    /** This object (server fields too) as the store's JSON. */
    JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : data.entrySet()) j.put(e.getKey(), encode(e.getValue()));
            if (objectId != null) j.put("objectId", objectId);
            if (createdAt != null) j.put("createdAt", createdAt);
            if (updatedAt != null) j.put("updatedAt", updatedAt);
        } catch (Exception ignored) {
        }
        return j;
    }

    static AVObject fromJson(String className, JSONObject j) {
        AVObject o = create(className);
        o.fill(j);
        return o;
    }

    void fill(JSONObject j) {
        for (Iterator<String> it = j.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = j.opt(k);
            if ("objectId".equals(k)) objectId = j.optString(k, null);
            else if ("createdAt".equals(k)) createdAt = j.optString(k, null);
            else if ("updatedAt".equals(k)) updatedAt = j.optString(k, null);
            else if (!"__type".equals(k) && !"className".equals(k)) data.put(k, decode(v));
        }
    }

    static Object encode(Object v) throws Exception {
        if (v == null || v == JSONObject.NULL) return JSONObject.NULL;
        if (v instanceof AVFile) {
            AVFile f = (AVFile) v;
            return new JSONObject().put("__type", "File").put("objectId", f.getObjectId())
                    .put("url", f.getUrl()).put("name", f.getName());
        }
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            return new JSONObject().put("__type", "Pointer").put("className", o.className).put("objectId", o.objectId);
        }
        if (v instanceof Map) {
            JSONObject j = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return j;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object x : (Collection<?>) v) a.put(encode(x));
            return a;
        }
        // A java.util.Date value falls through unchanged here, unlike the real SDK, which encodes
        // dates as {"__type":"Date","iso":...}.
        return v;
    }

    static Object decode(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(decode(a.opt(i)));
            return list;
        }
        if (v instanceof JSONObject) {
            JSONObject j = (JSONObject) v;
            String type = j.optString("__type");
            if ("File".equals(type)) return new AVFile(j);
            if ("Pointer".equals(type) || "Object".equals(type)) return fromJson(j.optString("className"), j);
            // An object with "__type" "Date" is returned as a plain Map here, unlike the real SDK,
            // which turns it into a java.util.Date.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, decode(j.opt(k)));
            }
            return map;
        }
        return v;
    }

    @Override
    public String toString() {
        return className + toJson();
    }
}
