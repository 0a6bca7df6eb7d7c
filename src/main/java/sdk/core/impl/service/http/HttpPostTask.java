/*
 * Posts body as JSON to baseUrl + path and reports to callback. run() does blocking network I/O,
 * so it must run off the Android main thread. Only a 200 reply is read and handed to onSuccess;
 * any other status or exception ends in onFailure.
 */
package sdk.core.impl.service.http;

import app.common.prefs.SharedPrefs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostTask implements Runnable {
    public final String baseUrl;
    public final String path;
    public final String body;
    public final HttpCallback callback;

    public HttpPostTask(String baseUrl, String path, String body, HttpCallback callback) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String serviceUrl = baseUrl + path;

            // 发起post请求
            URL url = new URL(serviceUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // The connection gets 45 seconds to connect and 45 seconds for each read wait.
            conn.setReadTimeout(45000);
            conn.setConnectTimeout(45000);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("X-Online-Host", url.getHost());
            conn.setRequestProperty("x-ct-ETag", "dollword");
            // One timestamp t feeds both the timestamp header and SharedPrefs.computeSign(body,
            // t), so the two always match.
            long t = System.currentTimeMillis();
            conn.setRequestProperty("timestamp", "" + t);
            conn.setRequestProperty("sign", SharedPrefs.computeSign(body, t));
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // getBytes() uses the default charset, which is UTF-8 on Android.
            dos.write(body.getBytes());
            dos.close();
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                inputStream.close();
                baos.close();
                String response = new String(baos.toByteArray());
                // With a null callback, the 200 body is read and dropped, and the failure call
                // below does nothing either.
                if (callback != null) {
                    callback.onSuccess(response);
                    return;
                }
            }

        } catch (Exception e) {

        }
        // Any path that did not deliver a response ends up here
        try {
            // An exception thrown by onSuccess is caught above and also lands here, so onFailure
            // follows it. Any Exception from onFailure is swallowed, so none escapes run().
            if (callback != null) {
                callback.onFailure();
            }
        } catch (Exception exx) {

        }
    }
}
