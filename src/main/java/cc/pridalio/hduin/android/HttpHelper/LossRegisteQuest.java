/*
 * Posts a card-loss request with the card password and maps the reply's "result" field to 1 or 0.
 */
package cc.pridalio.hduin.android.HttpHelper;

import android.util.Log;

import cc.pridalio.hduin.android.Helper.MyApplication;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * LossRegisteQuest
 * 一卡通挂失；在调用者线程上运行，成功返回 1，否则 0
 */
public class LossRegisteQuest {
    private static final String TAG = "LossRegisteQuest";

    public static int registeQuest(String cardPassword) {
        try {
            String response_str = RestRequest.post("https://api.campus-app.example/rest/?card_loss",
                    "accessToken=" + MyApplication.getAccessToken() + "&method=post&password="
                            + URLEncoder.encode(cardPassword, "UTF-8"));
            Log.d(TAG, "response" + response_str);
            // Any result other than 1 gives 0, as do a missing key and a non-JSON body (which
            // throws).
            return new JSONObject(response_str).optInt("result", 0) == 1 ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
