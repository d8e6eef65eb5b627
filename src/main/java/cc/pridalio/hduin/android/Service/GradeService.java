/*
 * Polls a grades endpoint on a background thread each time the service is started and posts a
 * notification for every course it has not seen before. The last response that contained a new
 * course is kept in SharedPreferences and is the baseline for later comparisons. Courses are
 * matched only by their KCMC value, and each new entry is announced with its KCMC and ZSCJ.
 * Binding is not supported, so the service is driven only through start requests.
 */
package cc.pridalio.hduin.android.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.Helper.NewMessageNotification;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GradeService extends Service {
    private static final String TAG = "GradeService";
    /**
     * Assigned in onStartCommand before the worker thread starts, so the thread always sees it
     * set.
     */
    SharedPreferences sp;

    /**
     * Replaced on every fetch by the list read back from preferences.
     */
    JSONArray exam_stack = new JSONArray();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("grade", "start");

        sp = getSharedPreferences("grade_service", Context.MODE_PRIVATE);

        // Network work runs off the main thread, where Android would otherwise throw
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //提交的url
                String httpUrl = "https://api.campus.example/rest/?grade";
                // HttpPost连接对象
                HttpPost httpRequest = new HttpPost(httpUrl);
                String accessToken = MyApplication.getAccessToken();

                // 使用NameValuePair来保存要传递的Post参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // 添加要传递的参数
                params.add(new BasicNameValuePair("method", "get"));
                params.add(new BasicNameValuePair("accessToken", accessToken));
                // 获得实体

                try {
                    HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
                    // 将要传递的参数交给 HttpPost
                    httpRequest.setEntity(httpentity);

                    // 使用按系统代理设置连接的 HttpClient
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
                    // HttpClient 执行 request对象,并返回响应对象 HttpResponse
                    HttpResponse result = httpclient.execute(httpRequest);
                    // 响应码为 200 即为OK
                    if (result.getStatusLine().getStatusCode() == 200) {
                        String strResult = EntityUtils.toString(result.getEntity());

                        Log.d(TAG, strResult);

                        Log.d(TAG, "strResult " + sp.getString("grade_service", "{list:[]}"));

                        // A reply that is not a JSON object fails this cast, and the catch below
                        // ends the run.
                        JSONObject json = (JSONObject) new JSONTokener(strResult).nextValue();
                        // An error reply stops the run before the stored copy is read or changed.
                        if (json.has("error")) {
                            return;
                        }
                        JSONArray exams = json.getJSONArray("list");
                        // With nothing stored, the default parses to an empty list, so every
                        // course in the first reply counts as new.
                        String local = sp.getString("grade_service", "{list:[]}");
                        json = (JSONObject) new JSONTokener(local).nextValue();
                        exam_stack = json.getJSONArray("list");
                        Boolean found_flag = false;
                        for (int i = 0; i < exams.length(); i++) {
                            //for each item

                            JSONObject each = exams.getJSONObject(i);
                            found_flag = false;
                            for (int j = 0; j < exam_stack.length(); j++) {
                                // Only KCMC is compared, so a known course whose ZSCJ changes is
                                // not reported. For example, with stored A,B and a reply of A,B,C,
                                // only C notifies.
                                if (each.getString("KCMC").equals(exam_stack.getJSONObject(j).getString("KCMC"))) {
                                    found_flag = true;
                                    break;
                                }
                            }
                            if (!found_flag) {
                                //存在新成绩
                                String lesson = each.getString("KCMC");
                                String grade = each.getString("ZSCJ");

                                Log.d(TAG, "start put ,strResult is " + strResult);
                                // The whole reply becomes the new baseline. commit() writes
                                // synchronously and is repeated once per new course with the same
                                // content.
                                sp.edit().putString("grade_service", strResult).commit();

                                NewMessageNotification.notify(getApplicationContext(), lesson + "  " + grade, 0);


                            }


                        }


                    }

                } catch (Exception e) {
                    // Network, parse or missing-key failures are printed, and the run ends. Any
                    // baseline committed earlier in the loop stays saved.
                    e.printStackTrace();
                }


            }
        }).start();
        // Asks Android to recreate the service after it is killed, which runs another fetch.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so clients must use startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
