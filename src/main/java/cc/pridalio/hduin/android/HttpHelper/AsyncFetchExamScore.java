/*
 * Fetches exam scores over HTTP on a background thread, turns the JSON reply into ExamScoreEntity
 * objects, and writes them to a local file. fetchExamScore posts the access token and reads the
 * whole body. It then hands the GPA to MyApplication, builds a new list, and calls
 * saveExamScoreEntities and then ExamScoreEntityLab.refresh. The parsed results sit in static
 * fields that saveExamScoreEntities reads, so that method has data only after a fetch has reached
 * parsing. Errors are logged and dropped, and the caller gets no result or callback.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.ExamScoreEntity;
import cc.pridalio.hduin.android.Entity.ExamScoreEntityLab;
import cc.pridalio.hduin.android.Helper.LocalExamScoreEntitiesJSONSerializer;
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

public class AsyncFetchExamScore {
    /**
     * File name given to the serializer, which saveExamScoreEntities writes through.
     */
    private static final String FILENAME = "ExamScoreEntityLab.json";
    private static final String TAG = "AsyncFetchExamScore";

    /**
     * Static working state: the worker thread assigns these while parsing, and
     * saveExamScoreEntities reads mSerializer and mExamScoreEntities.
     */
    private static Context mAppContext;
    private static ArrayList<ExamScoreEntity> mExamScoreEntities;
    private static LocalExamScoreEntitiesJSONSerializer mSerializer;

    private static ExamScoreEntity examScoreEntity;
    private static JSONObject examScoreObject;
    private static JSONArray examScoreArray;
    private static JSONObject rootObject;

    private static String mSubject;
    private static String mCredit;
    private static String mExamScore;
    private static String mClass;
    private static String mGPA;

    /**
     * Keys read from the reply, used exactly as the server spells them.
     */
    private static final String API_JSON_LIST = "list";
    private static final String API_JSON_GPA = "GPA";
    private static final String API_JSON_SUBJECT = "KCMC";
    private static final String API_JSON_CREDIT = "XF";
    private static final String API_JSON_SCORE = "ZSCJ";
    private static final String API_JSON_CLASS = "KCXZ";

    public static void fetchExamScore() {

        // The request runs on a new thread, so fetchExamScore returns at once; the results show up
        // only through the saved file and the Lab refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Log.d(TAG, "news http线程开启成功");
                    URL url = new URL("https://api.campus-app.example/rest/?grade");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connecting and reading each get up to 8000 ms; a timeout throws and lands in
                    // the catch below.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    // Form-style body; with an access token of abc it is
                    // accessToken=abc&method=get.
                    String params = "accessToken=" + MyApplication.getAccessToken() + "&method=get";
                    out.writeBytes(params);

                    // Asking for the input stream sends the request; an HTTP error status throws
                    // IOException here, so nothing is parsed.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so a multi-line body is joined into one line,
                    // which JSON parsing tolerates.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    String response_str = response.toString();
                    Log.d(TAG, "response" + response_str);

                    // An empty body or the literal text null skips everything, so nothing is
                    // parsed, saved or refreshed.
                    if (response_str == null || response_str.equals("") || response_str.equals("null")) {
                    } else {
                        Log.d(TAG, "response_str is not null");
                        mAppContext = MyApplication.getContext();
                        mExamScoreEntities = new ArrayList<ExamScoreEntity>();
                        mSerializer = new LocalExamScoreEntitiesJSONSerializer(mAppContext, FILENAME);
                        rootObject = new JSONObject(response_str);

                        // The GPA goes to MyApplication only when it is non-empty; otherwise
                        // setGPA is not called for this fetch.
                        mGPA = rootObject.getString(API_JSON_GPA);
                        if (mGPA == null || mGPA.equals("")) {

                        } else {
                            MyApplication.setGPA(mGPA);
                            Log.d(TAG, "mGPA is " + mGPA);
                        }

                        examScoreArray = rootObject.getJSONArray(API_JSON_LIST);

                        // Each element must have all four keys; a missing one throws
                        // JSONException, which aborts the fetch before saving, so a partial list
                        // is never written.
                        for (int i = 0; i < examScoreArray.length(); i++) {

                            examScoreObject = examScoreArray.getJSONObject(i);
                            mSubject = examScoreObject.getString(API_JSON_SUBJECT);
                            mCredit = examScoreObject.getString(API_JSON_CREDIT);
                            mExamScore = examScoreObject.getString(API_JSON_SCORE);
                            mClass = examScoreObject.getString(API_JSON_CLASS);

                            examScoreEntity = new ExamScoreEntity(mSubject, mCredit, mExamScore, mClass);
                            mExamScoreEntities.add(examScoreEntity);
                        }
                        // Saving runs even when the list is empty, and refresh runs whatever the
                        // save returns.
                        saveExamScoreEntities();
                        ExamScoreEntityLab.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the connection is always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Writes the current static list through the current serializer and returns true, or false on
     * any exception. If no fetch has parsed yet, mSerializer is null, and the resulting exception
     * is caught, so the method returns false.
     */
    public static boolean saveExamScoreEntities() {
        try {
            mSerializer.saveExamScoreEntities(mExamScoreEntities);
            Log.d(TAG, "mExamScoreEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mExamScoreEntities: " + e);
            return false;
        }
    }
}
