/*
 * Signs a user in by POSTing a name and password form to a login endpoint on the calling thread,
 * then reads the whole reply and parses it as a JSON object with "accessToken" and "name" fields.
 * A usable token is stored through MyApplication and clears the first-login flag; a usable name is
 * stored on its own. The method returns 1 only when a token was stored and 0 for every other
 * outcome, including network and parse exceptions. Because it blocks on network I/O, Android
 * requires callers to run it off the main thread.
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
import java.net.URLEncoder;

import org.json.JSONObject;

public class AsyncFetchAccessToken {

    private static final String TAG = "AsyncFetchAccessToken";

    private static JSONObject tokenObject;
    private static JSONObject errorObject;

    private static final String API_JSON_AccessToken = "accessToken";
    private static final String API_JOSN_ERROR = "error";
    private static final String API_JSON_Name = "name";

    private static String accessToken;
    private static String accountName;
    private static String error;

    private static Boolean tokenFlag;
    private static Boolean nameFlag;

    public static int fetchAccessToken(String name, String password) {

        HttpURLConnection connection = null;
        try {

            Log.d(TAG, "AccessToken http线程开启成功");

            URL url = new URL("https://api.studentapp.example/helper/provxy_login.php");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // With 30-second connect and read timeouts, one call can block for roughly a minute
            // against an unresponsive server.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());

            // 参数需经URL编码，避免特殊字符破坏表单；密码已由调用方编码
            String params = "name="+URLEncoder.encode(String.valueOf(name), "UTF-8")
                    +"&password="+password;
            Log.d(TAG+"params", "name="+name);
            // writeBytes keeps only the low byte of each char, so the body must be ASCII;
            // URL-encoding the name ensures that for the name part.
            out.writeBytes(params);


            // Sending the body happens here, and an HTTP error status throws IOException, which
            // the catch turns into a return of 0.
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            String response_str = response.toString();
            Log.d(TAG, "response length "+response_str.length());
            // An empty body or the literal text "null" or "Null" counts as a failed sign-in and
            // leaves every stored value untouched.
            if (response_str == null || response_str.equals("")|| response_str.equals("null")|| response_str.equals("Null")){
                return 0;
            }
            Log.d(TAG,"response_str is not null");

            tokenObject = new JSONObject(response_str);
            // getString throws when a key is absent, so a reply that lacks either "accessToken" or
            // "name" returns 0 and stores neither value.
            accessToken = tokenObject.getString(API_JSON_AccessToken);
            accountName = tokenObject.getString(API_JSON_Name);

            Log.d(TAG, "accessToken received");
            Log.d(TAG, "accountName"+accountName);

            // A JSON null comes back from getString as the text "null", which these checks treat
            // the same way as an empty value.
            tokenFlag = (accessToken==null||accessToken.equals("")||accessToken.equals("null")||accessToken.equals("Null"))?false:true;
            nameFlag = (accountName==null||accountName.equals("")||accountName.equals("null")||accountName.equals("Null"))?false:true;

            if (tokenFlag){
                MyApplication.setAccessToken(accessToken);
                MyApplication.setFirstLogin(false);
                Log.d(TAG,"accessToken is set");
            }
            if (nameFlag) {
                // The name is stored even when the token was rejected; in that case the method
                // still returns 0.
                MyApplication.setAccountName(accountName);
            }

            // no token given (e.g. an empty or "null" one) is a failed sign-in
            return tokenFlag ? 1 : 0;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

}
