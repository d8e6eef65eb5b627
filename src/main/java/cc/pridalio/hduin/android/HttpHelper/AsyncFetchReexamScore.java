/*
 * Fetches make-up exam scores over HTTP on a background thread and stores them as
 * ReexamScoreEntity objects in a local file. Unlike the other fetchers, the reply is a bare JSON
 * array of objects rather than an object wrapping a list. fetchReexamScore builds a new list from
 * it, then calls saveReexamScoreEntities and ReexamScoreEntityLab.refresh in that order. Parsed
 * state is kept in static fields that the save method reads, and failures are only logged.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.ReexamScoreEntity;
import cc.pridalio.hduin.android.Entity.ReexamScoreEntityLab;
import cc.pridalio.hduin.android.Helper.LocalReexamScoreEntitiesJSONSerializer;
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

public class AsyncFetchReexamScore {
    /**
     * File name handed to the serializer on each parsed reply.
     */
    private static final String FILENAME = "ReexamScoreEntityLab.json";
    private static final String TAG = "AsyncFetchReexamScore";

    /**
     * Static state assigned by the worker thread; saveReexamScoreEntities reads mSerializer and
     * mReexamScoreEntities.
     */
    private static Context mAppContext;
    private static ArrayList<ReexamScoreEntity> mReexamScoreEntities;
    private static LocalReexamScoreEntitiesJSONSerializer mSerializer;

    private static ReexamScoreEntity reexamScoreEntity;
    private static JSONObject reexamScoreObject;
    private static JSONArray rootArray;

    private static String mSubject;
    private static String mReexamScore;

    private static final String API_JSON_SUBJECT = "KCMC";
    private static final String API_JSON_SCORE = "BKCJ";

    public static void fetchReexamScore() {

        // The fetch returns at once; results reach callers only through the saved file and the Lab
        // refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Log.d(TAG, "news http线程开启成功");
                    URL url = new URL("https://api.campus-app.example/rest/?resitScore");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connecting and reading each time out after 8000 ms.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    String params = "accessToken=" + MyApplication.getAccessToken() + "&method=get";
                    out.writeBytes(params);

                    // An HTTP error status throws here, so no parsing or saving happens.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    String response_str = response.toString();
                    Log.d(TAG, "response" + response_str);

                    // An empty body or the literal null leaves the saved file untouched.
                    if (response_str == null || response_str.equals("") || response_str.equals("null")) {
                    } else {
                        Log.d(TAG, "response_str is not null");

                        mAppContext = MyApplication.getContext();
                        mReexamScoreEntities = new ArrayList<ReexamScoreEntity>();
                        mSerializer = new LocalReexamScoreEntitiesJSONSerializer(mAppContext, FILENAME);
                        // The whole body must be a JSON array; an object reply throws
                        // JSONException and aborts the fetch.
                        rootArray = new JSONArray(response_str);

                        for (int i = 0; i < rootArray.length(); i++) {
                            reexamScoreObject = rootArray.getJSONObject(i);
                            // Both keys are needed in every element; a missing one throws and
                            // discards the whole batch before saving.
                            mSubject = reexamScoreObject.getString(API_JSON_SUBJECT);
                            mReexamScore = reexamScoreObject.getString(API_JSON_SCORE);
                            reexamScoreEntity = new ReexamScoreEntity(mSubject, mReexamScore);
                            mReexamScoreEntities.add(reexamScoreEntity);
                        }

                        // Saves even an empty list, so an empty-array reply replaces earlier
                        // scores with none; refresh runs whatever the save returns.
                        saveReexamScoreEntities();
                        ReexamScoreEntityLab.refresh();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releases the connection on both success and failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Writes the latest parsed list and returns true, or false on any exception, including a null
     * serializer when no fetch has parsed yet.
     */
    public static boolean saveReexamScoreEntities() {
        try {
            mSerializer.saveReexamScoreEntities(mReexamScoreEntities);
            Log.d(TAG, "mReexamScoreEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mReexamScoreEntities: " + e);
            return false;
        }
    }
}
