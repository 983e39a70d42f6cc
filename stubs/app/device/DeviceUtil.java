// Stand-in for the HTTP helper of Baidu's security SDK (mshield), not served by any registry: posts a body to a URL and returns
// the answer's text ("" when the request fails); the two flags of the original are not known and are
// not used.
package app.device;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class DeviceUtil {
    public static String post(Context context, String url, String body, boolean flag1, boolean flag2) {
        return send(url, body.getBytes(StandardCharsets.UTF_8));
    }

    public static String postRequest(Context context, String url, String body, boolean flag1, boolean flag2) {
        return post(context, url, body, flag1, flag2);
    }

    public static String send(String url, byte[] body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
