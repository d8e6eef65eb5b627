/*
 * Runs on a background thread. It reads nine module flags from the status endpoint and stores each
 * one in MyApplication through its own setter. There is no callback, so other code sees the flags
 * only through MyApplication.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;

import org.json.JSONObject;

/**
 * AsyncFetchStatus
 * 各信息模块是否开放（1 开放，0 关闭）
 */
public class AsyncFetchStatus {
    private static final String TAG = "AsyncFetchStatus";

    public static void fetchStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response_str = RestRequest.post("https://api.studentapp.example/rest/?status",
                            "accessToken=" + MyApplication.getAccessToken() + "&method=get");
                    Log.d(TAG, "response" + response_str);
                    if (response_str.equals("") || response_str.equals("null")) {
                        // An empty or "null" body keeps all the previous flags.
                        return;
                    }
                    JSONObject status = new JSONObject(response_str);
                    // getInt also accepts numeric strings such as "1". A missing or non-numeric
                    // key throws, so the setters before it have run and the ones after it keep
                    // their old values.
                    MyApplication.setLessonsStatus(status.getInt("LessonsStatus"));
                    MyApplication.setRunStatus(status.getInt("RunStatus"));
                    MyApplication.setExamPlanStatus(status.getInt("ExamPlanStatus"));
                    MyApplication.setExamGradeStatus(status.getInt("ExamGradeStatus"));
                    MyApplication.setResitPlanStatus(status.getInt("ResitPlanStatus"));
                    MyApplication.setResitGradeStatus(status.getInt("ResitGradeStatus"));
                    MyApplication.setShortTermStatus(status.getInt("ShortTermStatus"));
                    MyApplication.setExamNextStatus(status.getInt("ExamNextStatus"));
                    MyApplication.setResitNextStatus(status.getInt("ResitNextStatus"));
                } catch (Exception e) {
                    // Failures end in a stack trace only.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
