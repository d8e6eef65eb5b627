/*
 * Fetches the news list over HTTP on a background thread, turns each entry into a NewsEntity, and
 * writes the list to a local file. fetchNews posts the access token, reads the reply, gives the
 * reply's root value to MyApplication, and builds a new list from the list array. The file is
 * saved and NewsEntityLab refreshed only when the reply held at least one entry. Parsed state sits
 * in static fields that saveNewsEntities reads afterwards, and errors are only logged.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.NewsEntity;
import cc.pridalio.hduin.android.Entity.NewsEntityLab;
import cc.pridalio.hduin.android.Helper.LocalNewsEntitiesJSONSerializer;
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

public class AsyncFetchNews {
    /**
     * Target file name, passed to the serializer each time a reply is parsed.
     */
    private static final String FILENAME = "NewsEntityLab.json";
    private static final String TAG = "AsyncFetchNews";

    /**
     * Written by the worker thread during parsing; saveNewsEntities depends on mSerializer and
     * mNewsEntities set here.
     */
    private static Context mAppContext;
    private static ArrayList<NewsEntity> mNewsEntities;
    private static LocalNewsEntitiesJSONSerializer mSerializer;

    private static NewsEntity newsEntity;
    private static JSONObject newsObject;
    private static JSONArray newsArray;
    private static JSONObject rootObject;

    private static String newsRoot;
    private static String mTitle;
    private static String mLink;
    private static String mDate;

    private static final String API_JSON_LIST = "list";
    private static final String API_JSON_ROOT = "root";
    private static final String API_JSON_TITLE = "title";
    private static final String API_JSON_LINK = "link";
    private static final String API_JSON_DATE = "time";

    public static void fetchNews() {

        // Network work runs off the calling thread; fetchNews gives no completion signal beyond
        // the saved file and the Lab refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Log.d(TAG, "news http线程开启成功");
                    URL url = new URL("https://api.campus-app.example/rest/?hdu_news");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connecting and reading each time out after 8000 ms, throwing into the catch
                    // below.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    // The same token-plus-method form body as the other fetchers, written as raw
                    // bytes.
                    String params = "accessToken=" + MyApplication.getAccessToken() + "&method=get";
                    out.writeBytes(params);

                    // An HTTP error status makes this call throw, which skips all parsing.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    String response_str = response.toString();
                    Log.d(TAG, "response" + response_str);

                    // An empty body or the text null means nothing is stored and the earlier file
                    // is not touched.
                    if (response_str == null || response_str.equals("") || response_str.equals("null")) {
                    } else {
                        Log.d(TAG, "response_str is not null");

                        mAppContext = MyApplication.getContext();
                        mNewsEntities = new ArrayList<NewsEntity>();
                        mSerializer = new LocalNewsEntitiesJSONSerializer(mAppContext, FILENAME);
                        rootObject = new JSONObject(response_str);

                        // The root value is stored before the list is read, so it is updated even
                        // when the list turns out empty; a missing root key throws and stops the
                        // whole fetch.
                        newsRoot = rootObject.getString(API_JSON_ROOT);
                        MyApplication.setNewsRoot(newsRoot);

                        newsArray = rootObject.getJSONArray(API_JSON_LIST);

                        // Title, link and time are needed for every element; any missing key
                        // throws JSONException and leaves the whole batch unsaved.
                        for (int i = 0; i < newsArray.length(); i++) {
                            newsObject = newsArray.getJSONObject(i);
                            mTitle = newsObject.getString(API_JSON_TITLE);
                            mLink = newsObject.getString(API_JSON_LINK);
                            mDate = newsObject.getString(API_JSON_DATE);
                            newsEntity = new NewsEntity(mTitle, mLink, mDate);
                            mNewsEntities.add(newsEntity);
                        }

                        // An empty list skips saving, so an empty reply never overwrites news
                        // saved earlier; for example, a list of 0 items leaves the file as it was.
                        if (newsArray.length() > 0) {
                            saveNewsEntities();
                            NewsEntityLab.refresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always releases the connection, whether the fetch succeeded or not.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Saves the list from the most recent parse and returns true, or false on any exception,
     * including the null serializer present before any parse.
     */
    public static boolean saveNewsEntities() {
        try {
            mSerializer.saveNewsEntities(mNewsEntities);
            Log.d(TAG, "mNewsEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mNewsEntities: " + e);
            return false;
        }
    }
}
