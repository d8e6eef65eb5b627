/*
 * Sends one blocking form POST with a UTF-8 body, then reads the reply as UTF-8 text and returns
 * it with the line breaks removed.
 */
package cc.pridalio.hduin.android.HttpHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * RestRequest
 * 教务接口 /rest/?name 的表单 POST（8 秒超时），返回响应文本
 */
class RestRequest {

    static String post(String url, String params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(params.getBytes("UTF-8"));
            out.flush();
            // HttpURLConnection throws an IOException here for a status of 400 or above, so
            // callers never receive an error page as text.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line breaks, so the two-line reply "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }
}
