/*
 * Posts the access token to the classroom endpoint on its own HttpURLConnection and reads the
 * whole body. It then builds a map from each of the five fixed building keys to that building's
 * list of room strings. Keys in the answer that are not among the five are ignored. The network
 * I/O runs on the calling thread, which Android rejects on the main thread. That failure, like any
 * other, is caught and returns null.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The classrooms free for self-study today, per teaching building ("3", "6", "7", "11", "12").
 * Runs on the caller's thread; null means the fetch failed.
 */
public class FetchClassroom {
    private static final String TAG = "FetchClassroom";
    /**
     * These are also the only keys read from the answer, so a returned map always has exactly
     * these five entries.
     */
    private static final String[] BUILDINGS = {"3", "6", "7", "11", "12"};

    public static Map<String, ArrayList<String>> fetchClassroom() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://api.campus-app.example/rest/?classroom");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Both limits are 8 seconds; a slow connect or read throws and ends in null.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            String params = "accessToken=" + MyApplication.getAccessToken() + "&method=get";
            out.writeBytes(params);

            // Asking for the input stream sends the written body and waits for the reply.
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            String response_str = response.toString();
            Log.d(TAG, "response" + response_str);
            if (response_str.equals("") || response_str.equals("null")) {
                return null;
            }

            // A building the answer leaves out gets an empty list.
            JSONObject rootObject = new JSONObject(response_str);
            Map<String, ArrayList<String>> mapClassroom = new HashMap<String, ArrayList<String>>();
            for (String building : BUILDINGS) {
                ArrayList<String> rooms = new ArrayList<String>();
                // optJSONArray gives null when the key is missing or is not an array, and the loop
                // condition then leaves the list empty.
                JSONArray array = rootObject.optJSONArray(building);
                for (int i = 0; array != null && i < array.length(); i++) {
                    rooms.add(array.getString(i));
                }
                mapClassroom.put(building, rooms);
            }
            return mapClassroom;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
