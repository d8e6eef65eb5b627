/*
 * Runs on the caller's thread. It fetches the card balance and the spending records, stores the
 * balance in MyApplication and returns each record as one HTML line for display.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FetchOneCard
 * 一卡通余额（存入 MyApplication）与消费记录（每条一行 HTML）；在调用者线程上运行，失败返回 null
 */
public class FetchOneCard {
    private static final String TAG = "FetchOneCard";

    public static ArrayList<String> fetchOneCard() {
        try {
            String response_str = RestRequest.post("https://api.campus-app.example/rest/?card",
                    "accessToken=" + MyApplication.getAccessToken() + "&method=get");
            Log.d(TAG, "response" + response_str);
            if (response_str.equals("") || response_str.equals("null")) {
                return null;
            }
            JSONObject rootObject = new JSONObject(response_str);
            // The balance is stored before the list is parsed, so a bad list returns null but the
            // new balance stays.
            MyApplication.setOneCard(rootObject.getString("balance"));
            JSONArray records = rootObject.getJSONArray("list");
            ArrayList<String> recordList = new ArrayList<String>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                // For time "12:00", place "Canteen" and amount "-5.00" this gives
                // "12:00&nbsp;&nbsp;Canteen&nbsp;&nbsp;<b>-5.00</b><br>".
                recordList.add(record.getString("time") + "&nbsp;&nbsp;" + record.getString("place")
                        + "&nbsp;&nbsp;<b>" + record.getString("amount") + "</b><br>");
            }
            return recordList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
