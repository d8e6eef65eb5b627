/*
 * Fetches the exam plan on a new background thread. It POSTs the stored access token and reads the
 * reply, which must be a JSON array. The raw reply text is stored through MyApplication before
 * parsing. Each element's subject, time, room and seat fields then become an ExamPlanEntity. The
 * full list is written to ExamPlanEntityLab.json by the serializer, and
 * ExamPlanEntityLab.refresh() follows. fetchExamPlan fills the static fields and
 * saveExamPlanEntities reads them.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.ExamPlanEntity;
import cc.pridalio.hduin.android.Entity.ExamPlanEntityLab;
import cc.pridalio.hduin.android.Helper.LocalExamPlanEntitiesJSONSerializer;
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

public class AsyncFetchExamPlan {
    private static final String TAG = "AsyncFetchExamPlan";

    private static ArrayList<ExamPlanEntity> mExamPlanEntities;
    private static ExamPlanEntity examPlanEntity;
    private static Context mAppContext;

    private static LocalExamPlanEntitiesJSONSerializer mSerializer;

    private static final String FILENAME = "ExamPlanEntityLab.json";

    private static String mSubject;
    private static String mDate;
    private static String mAddr;
    private static String mSeat;

    private static final String API_JSON_SUBJECT = "KCMC";
    private static final String API_JSON_DATE = "KSSJ";
    private static final String API_JSON_ADDR = "JSMC";
    private static final String API_JSON_SEAT = "ZWH";

    private static JSONArray examPlanArray;
    private static JSONObject examPlanSubject;

    /**
     * Returns immediately; every call starts a separate thread, and these threads share the static
     * fields of this class.
     */
    public static void fetchExamPlan() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {

                    Log.d(TAG, "news http线程开启成功");

                    URL url = new URL("https://api.studentapp.example/rest/?plan_exam");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    // 直接使用数据中的accessToken进行http请求
                    String params = "accessToken="+MyApplication.getAccessToken()+"&method=get";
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
                    // An empty reply or the text "null" ends the fetch before the stored widget
                    // copy or the saved file change.
                    if (response_str == null || response_str.equals("")|| response_str.equals("null")){
                        return;
                    }
                    Log.d(TAG,"response_str is not null");

                    // 保存考试安排供widget使用
                    MyApplication.setWidgetExamPlan(response_str);

                    mAppContext = MyApplication.getContext();

                    mExamPlanEntities = new ArrayList<ExamPlanEntity>();
                    mSerializer = new LocalExamPlanEntitiesJSONSerializer(mAppContext, FILENAME);

                    // A reply that is not a JSON array throws here, after the stored widget copy
                    // has already been overwritten with that reply.
                    examPlanArray = new JSONArray(response_str);

                    for (int i = 0;i < examPlanArray.length();i++){
                        examPlanSubject = examPlanArray.getJSONObject(i);

                        // If any element lacks one of the four keys, getString throws and the
                        // whole fetch ends unsaved, even when earlier elements parsed.
                        mSubject = examPlanSubject.getString(API_JSON_SUBJECT);
                        mDate = examPlanSubject.getString(API_JSON_DATE);
                        mAddr = examPlanSubject.getString(API_JSON_ADDR);
                        mSeat = examPlanSubject.getString(API_JSON_SEAT);

                        // 去除地址中的"第""楼""研"字
                        examPlanEntity = new ExamPlanEntity(mSubject, mDate, mAddr.replaceAll("第|楼|研", ""), mSeat);
                        // Elements are added in reply order, and that order is what gets saved.
                        mExamPlanEntities.add(examPlanEntity);
                    }

                    // 序列化所得数据
                    saveExamPlanEntities();
                    // Unlike the activity fetch, an empty array is still saved and refreshed, so
                    // an empty plan replaces the previous file.
                    ExamPlanEntityLab.refresh();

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
     * Returns false and logs instead of throwing. Called before any fetch, mSerializer is null, so
     * the NullPointerException is caught and the method returns false.
     */
    public static boolean saveExamPlanEntities(){
        boolean success = true;

        try {
            mSerializer.saveExamPlanEntities(mExamPlanEntities);
            Log.d(TAG, "mExamPlanEntities saved to file");
        } catch (Exception e) {
            Log.e(TAG, "Error saving mExamPlanEntities: "+e);
            success = false;
        }
        return success;
    }

}
