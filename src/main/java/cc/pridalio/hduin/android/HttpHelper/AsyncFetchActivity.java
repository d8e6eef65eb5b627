/*
 * Fetches the recent-activity list on a new background thread. It POSTs the stored access token,
 * parses the reply as a JSON object, stores its "root" string through MyApplication and turns each
 * "list" entry into a RecentActivityEntity. When the list is not empty, the entities are written
 * to RecentActivityEntityLab.json through the serializer, and then
 * RecentActivityEntityLab.refresh() is called. fetchActivity fills the static fields and
 * saveActivityEntities reads them, so a save only has data after a fetch has built the list and
 * the serializer. Any exception is printed and ends that fetch, and nothing is reported back to
 * the caller.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.RecentActivityEntity;
import cc.pridalio.hduin.android.Entity.RecentActivityEntityLab;
import cc.pridalio.hduin.android.Helper.LocalActivityEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncFetchActivity {
    private static final String TAG = "AsyncFetchActivity";

    /**
     * Rebuilt on every fetch that gets past the empty-reply check; saveActivityEntities writes
     * whatever list the latest fetch left here.
     */
    private static ArrayList<RecentActivityEntity> mActivityEntities;
    private static RecentActivityEntity activityEntity;

    private static Context mAppContext;
    private static LocalActivityEntitiesJSONSerializer mSerializer;

    private static final String FILENAME = "RecentActivityEntityLab.json";

    private static String mTitle;
    private static String mAddr;
    private static String mDate;
    private static String mLink;
    private static String mLogoLink;

    private static final String API_JSON_ROOT = "root";
    private static final String API_JSON_LIST = "list";
    private static final String API_JSON_TITLE = "title";
    private static final String API_JSON_ADDR = "place";
    private static final String API_JSON_DATE = "time";
    private static final String API_JSON_LINK = "link";
    private static final String API_JSON_LOGOLINK = "logo";

    private static JSONObject rootObject;
    private static JSONArray activityArray;
    private static JSONObject activityObject;
    private static String activityRoot;

    /**
     * Returns at once. Each call starts its own thread, and all such threads share the static
     * fields of this class.
     */
    public static void fetchActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {

                    Log.d(TAG, "activity http线程开启成功");

                    URL url = new URL("https://api.studentapp.example/rest/?hdu_activity");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // The 8-second timeouts are much shorter than the ones used for sign-in.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    // 直接使用数据中的accessToken进行http请求
                    String params = "accessToken="+ MyApplication.getAccessToken()+"&method=get";
                    // The token is masked in the log, while the real one still goes into the
                    // request body.
                    Log.d(TAG+"params", "accessToken=***&method=get");
                    out.writeBytes(params);


                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    // 请求成功后转换成JSON对象
                    String response_str = response.toString();
                    Log.d(TAG, "response"+response_str);
                    // An empty reply or the text "null" ends the thread before the stored root,
                    // the saved file or the lab are touched.
                    if (response_str == null || response_str.equals("")|| response_str.equals("null")){
                        return;
                    }
                    Log.d(TAG,"response_str is not null");

                    // The serializer needs a Context to reach app storage, and this class has none
                    // of its own, so it uses the application context.
                    mAppContext = MyApplication.getContext();

                    mActivityEntities = new ArrayList<RecentActivityEntity>();
                    mSerializer = new LocalActivityEntitiesJSONSerializer(mAppContext, FILENAME);

                    rootObject = new JSONObject(response_str);
                    // If "root" is missing, getString throws and the fetch ends before anything is
                    // stored.
                    activityRoot = rootObject.getString(API_JSON_ROOT);


                    Log.d(TAG, "start setActivityRoot");
                    // The root is stored before the list is parsed, so a malformed list still
                    // leaves the new root in place.
                    MyApplication.setActivityRoot(activityRoot);

                    activityArray = rootObject.getJSONArray(API_JSON_LIST);

                    for (int i = 0;i < activityArray.length();i++){
                        activityObject = activityArray.getJSONObject(i);

                        mTitle = activityObject.getString(API_JSON_TITLE);
                        mLink = activityObject.getString(API_JSON_LINK);
                        mDate = activityObject.getString(API_JSON_DATE);
                        // Logo link and address are always empty strings here; only title, link
                        // and time are read from each entry.
                        mLogoLink = "";
                        mAddr = "";

                        activityEntity = new RecentActivityEntity(mTitle, mAddr, mDate, mLink, mLogoLink);
                        Log.d(TAG, mLogoLink);

                        Log.d(TAG,"activity add");
                        mActivityEntities.add(activityEntity);
                    }

                    // An empty list skips both saving and refresh, so the previously saved file
                    // and the lab contents stay as they were instead of being replaced by nothing.
                    int listSize = activityArray.length();
                    if (listSize > 0) {
                        saveActivityEntities();
                        // Runs after the save attempt whatever its result, because the boolean
                        // from saveActivityEntities is not used here.
                        RecentActivityEntityLab.refresh();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reports failure as false instead of throwing. For example, calling this before any fetch
     * leaves mSerializer null, so the NullPointerException is caught and the method returns false.
     */
    public static boolean saveActivityEntities(){
        boolean success = true;

        try {
            mSerializer.saveRecentActivityEntities(mActivityEntities);
            Log.d(TAG, "mActivityEntities saved to file");
        } catch (Exception e) {
            Log.e(TAG, "Error saving mActivityEntities: "+e);
            success = false;
        }
        return success;
    }

}
