/*
 * Fetches the run record on a new thread and stores its name, times, distance and speed in
 * MyApplication. The caller gets no result and no signal, so screens must read the stored values
 * later.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;

import org.json.JSONObject;

/**
 * AsyncFetchRun
 * 阳光长跑：次数、里程、平均速度
 */
public class AsyncFetchRun {
    private static final String TAG = "AsyncFetchRun";

    public static void fetchRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response_str = RestRequest.post("https://api.studentapp.example/rest/?run",
                            "accessToken=" + MyApplication.getAccessToken() + "&method=get");
                    Log.d(TAG, "response" + response_str);
                    // An empty body or the text "null" means there is nothing to store, and the
                    // stored values keep their old content.
                    if (response_str.equals("") || response_str.equals("null")) {
                        return;
                    }
                    JSONObject runObject = new JSONObject(response_str);
                    // A missing key throws here, so the setters after it are not called, while the
                    // ones before it have already run.
                    MyApplication.setRunName(runObject.getString("name"));
                    MyApplication.setRunTimes(runObject.getString("times"));
                    MyApplication.setRunDistance(runObject.getString("distance"));
                    MyApplication.setRunSpeed(runObject.getString("speed"));
                } catch (Exception e) {
                    // Network and parse failures end only in a stack trace.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
