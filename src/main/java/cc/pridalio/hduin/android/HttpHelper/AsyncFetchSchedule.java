/*
 * Runs on a background thread. It posts the access token to the schedule endpoint and turns each
 * entry of the response's "list" array into a CourseEntity. It then writes the whole list to the
 * course file, stores the current week and calls CourseEntityLab.refresh. Nothing is returned. A
 * failure is only printed, and the steps after it do not run.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Entity.CourseEntity;
import cc.pridalio.hduin.android.Entity.CourseEntityLab;
import cc.pridalio.hduin.android.Helper.LocalCourseEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncFetchSchedule
 * 本学期课表与当前周次
 */
public class AsyncFetchSchedule {
    private static final String TAG = "AsyncFetchSchedule";
    private static final String FILENAME = "CourseEntityLab.json";

    public static void fetchSchedule() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response_str = RestRequest.post("https://api.studentapp.example/rest/?schedule",
                            "accessToken=" + MyApplication.getAccessToken() + "&method=get");
                    Log.d(TAG, "response" + response_str);
                    // An empty or "null" body leaves the saved schedule and the week as they were.
                    if (response_str.equals("") || response_str.equals("null")) {
                        return;
                    }
                    JSONObject rootObject = new JSONObject(response_str);
                    JSONArray courseArray = rootObject.getJSONArray("list");
                    ArrayList<CourseEntity> courseEntities = new ArrayList<CourseEntity>();
                    // Every field is read with getString, so one course missing a key aborts the
                    // loop before anything is saved.
                    for (int i = 0; i < courseArray.length(); i++) {
                        JSONObject course = courseArray.getJSONObject(i);
                        // 单双周 DSZ：-1 每周，1 单周，0 双周
                        courseEntities.add(new CourseEntity(course.getString("KCMC"), course.getString("JSMC"),
                                course.getString("JSXM"), course.getString("QSJC"), course.getString("JSJC"),
                                course.getString("KSSJ"), course.getString("JSSJ"), course.getString("QSZ"),
                                course.getString("JSZ"), course.getString("DSZ"), course.getString("XQJ")));
                    }
                    // The list is complete before the file is opened, and a failed save skips both
                    // the week update and the refresh.
                    new LocalCourseEntitiesJSONSerializer(MyApplication.getContext(), FILENAME)
                            .saveCourseEntities(courseEntities);
                    // A missing "week" key throws after the file is saved, so the new schedule is
                    // kept but refresh is not called.
                    MyApplication.setNowWeek(rootObject.getString("week"));
                    CourseEntityLab.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
