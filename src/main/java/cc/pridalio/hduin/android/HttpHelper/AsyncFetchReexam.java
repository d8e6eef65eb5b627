/*
 * Fetches make-up exam arrangements over HTTP on a background thread and stores them as
 * ReexamEntity objects in a local file. fetchReexam posts the access token and reads a JSON object
 * with a count and a list. It passes a non-zero count to MyApplication and, only when the count is
 * positive, turns the list into entities. An entry is kept only when all four fields are non-null,
 * and the file is saved and ReexamEntityLab refreshed only if at least one entry was kept. Parsed
 * state lives in static fields read by saveReexamEntities.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.ReexamEntity;
import cc.pridalio.hduin.android.Entity.ReexamEntityLab;
import cc.pridalio.hduin.android.Helper.LocalReexamEntitiesJSONSerializer;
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

public class AsyncFetchReexam {
    /**
     * File name given to the serializer on each parsed reply.
     */
    private static final String FILENAME = "ReexamEntityLab.json";
    private static final String TAG = "AsyncFetchReexam";

    /**
     * Static state filled by the worker thread; saveReexamEntities reads mSerializer and
     * mReexamEntities.
     */
    private static Context mAppContext;
    private static ArrayList<ReexamEntity> mReexamEntities;
    private static LocalReexamEntitiesJSONSerializer mSerializer;

    private static ReexamEntity reexamEntity;
    private static JSONObject reexamObject;
    private static JSONArray listArray;
    private static JSONObject rootObject;

    private static String mSubject;
    /**
     * Count reported by the server; it decides whether the list is read at all.
     */
    private static int reexamCount;
    private static String mDate;
    private static String mAddr;
    private static String mSeat;

    private static final String API_JSON_COUNT = "count";
    private static final String API_JSON_LIST = "list";
    private static final String API_JSON_SUBJECT = "KCMC";
    private static final String API_JSON_DATE = "KSSJ";
    private static final String API_JSON_ADDR = "JSMC";
    private static final String API_JSON_SEAT = "ZWH";

    public static void fetchReexam() {

        // Runs the request on its own thread; callers see results only through the saved file and
        // the Lab refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Log.d(TAG, "Reexam http线程开启成功");
                    URL url = new URL("https://api.campus-app.example/rest/?exam_makeup");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connecting and reading each time out after 8000 ms.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    // Form body holding the access token and method=get.
                    String params = "accessToken=" + MyApplication.getAccessToken() + "&method=get";
                    out.writeBytes(params);

                    // Sends the request; an HTTP error status throws here and skips parsing.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    String response_str = response.toString();
                    Log.d(TAG, "response" + response_str);

                    // An empty body or the literal null skips parsing, so the stored count and
                    // file stay as they were.
                    if (response_str == null || response_str.equals("") || response_str.equals("null")) {
                    } else {
                        Log.d(TAG, "response_str is not null");
                        mAppContext = MyApplication.getContext();
                        mReexamEntities = new ArrayList<ReexamEntity>();
                        mSerializer = new LocalReexamEntitiesJSONSerializer(mAppContext, FILENAME);
                        rootObject = new JSONObject(response_str);

                        // getInt throws if count is missing or not numeric, which aborts the
                        // fetch. When it is 0, setReexamCount is not called, so a count stored
                        // earlier is not reset to 0 by this fetch.
                        reexamCount = rootObject.getInt(API_JSON_COUNT);
                        if (reexamCount == 0) {
                        } else {
                            MyApplication.setReexamCount(reexamCount);
                        }

                        // The list key must exist even when count is 0, because it is read before
                        // the count check.
                        listArray = rootObject.getJSONArray(API_JSON_LIST);

                        // The loop follows the count only as a gate; it walks the real array
                        // length. With count 2 and 3 array items, all 3 are processed.
                        if (reexamCount > 0) {
                            for (int i = 0; i < listArray.length(); i++) {
                                reexamObject = listArray.getJSONObject(i);
                                mSubject = reexamObject.getString(API_JSON_SUBJECT);
                                mDate = reexamObject.getString(API_JSON_DATE);
                                mAddr = reexamObject.getString(API_JSON_ADDR);
                                mSeat = reexamObject.getString(API_JSON_SEAT);

                                // Entries with any null field are skipped rather than stored.
                                if (mSubject == null || mDate == null || mAddr == null || mSeat == null) {
                                } else {
                                    reexamEntity = new ReexamEntity(mSubject, mDate, mAddr, mSeat);
                                    mReexamEntities.add(reexamEntity);
                                }
                            }

                            // Nothing is written when no entry was kept, so an empty result leaves
                            // the existing file in place.
                            if (mReexamEntities.size() > 0) {
                                saveReexamEntities();
                                ReexamEntityLab.refresh();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released on every path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Writes the list from the latest parse and returns true, or false on any exception, including
     * the null serializer seen before any parse.
     */
    public static boolean saveReexamEntities() {
        try {
            mSerializer.saveReexamEntities(mReexamEntities);
            Log.d(TAG, "mReexamEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mReexamEntities: " + e);
            return false;
        }
    }
}
