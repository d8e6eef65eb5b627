/*
 * Runs on its own thread. It fetches the short-term courses, builds a ShortTermEntity for each,
 * saves the list to the short-term file and then calls ShortTermEntityLab.refresh. Failures are
 * only printed and leave the saved file untouched.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Entity.ShortTermEntity;
import cc.pridalio.hduin.android.Entity.ShortTermEntityLab;
import cc.pridalio.hduin.android.Helper.LocalShortTermEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncFetchShortTerm
 * 短学期课程；尚未出成绩的课程 CJ 为 null
 */
public class AsyncFetchShortTerm {
    private static final String TAG = "AsyncFetchShortTerm";
    private static final String FILENAME = "ShortTermEntityLab.json";

    public static void fetchShortTerm() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response_str = RestRequest.post("https://api.campus-app.example/rest/?short_term",
                            "accessToken=" + MyApplication.getAccessToken() + "&method=get");
                    Log.d(TAG, "response" + response_str);
                    if (response_str.equals("") || response_str.equals("null")) {
                        return;
                    }
                    // Unlike the schedule and run answers, this body is a top-level array rather
                    // than an object.
                    JSONArray shortTermArray = new JSONArray(response_str);
                    ArrayList<ShortTermEntity> shortTermEntities = new ArrayList<ShortTermEntity>();
                    for (int i = 0; i < shortTermArray.length(); i++) {
                        JSONObject course = shortTermArray.getJSONObject(i);
                        // org.json's getString would turn a JSON null into the text "null". isNull
                        // keeps it a Java null, and also returns true when the key is absent.
                        String score = course.isNull("CJ") ? null : course.getString("CJ");
                        shortTermEntities.add(new ShortTermEntity(course.getString("KCDM"), course.getString("KCMC"),
                                score, course.getString("KSSJ"), course.getString("JSSJ"), course.getString("JSXM")));
                    }
                    // Any course missing another key has already thrown above, so only a complete
                    // list reaches the file.
                    new LocalShortTermEntitiesJSONSerializer(MyApplication.getContext(), FILENAME)
                            .saveShortTermEntities(shortTermEntities);
                    // Called only after the save has succeeded.
                    ShortTermEntityLab.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
