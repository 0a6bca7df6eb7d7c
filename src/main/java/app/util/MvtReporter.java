/*
 * Sends one POST with no body to a URL taken from string resources, carrying device info and a
 * caller-supplied extra string in the User-Agent header; every failure is swallowed.
 */
package app.util;

import android.text.TextUtils;

import app.login.core.AppInitializer;

import com.gamemol.android.dollarwords.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class MvtReporter implements Runnable {

    public final String extra;

    public MvtReporter(String extra) {
        this.extra = extra;
    }

    @Override
    public void run() {
        try {
            String agent = "";
            try {
                // System.getProperty may return null or throw a SecurityException; either way the
                // agent falls back to a fixed string.
                agent = System.getProperty("http.agent");
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(agent)) {
                agent = "Android";
            }
            URL url = new URL(AppInitializer.application.getString(R.string.mvt_url));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(45000);
            urlConnection.setConnectTimeout(45000);
            urlConnection.setRequestProperty("Connection", "keep-alive");
            urlConnection.setRequestProperty("X-Online-Host", url.getHost());
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // An agent A becomes A, then the device info, then " | " and the extra.
            agent += ReportUtils.buildDeviceInfo() + " | " + extra;
            urlConnection.setRequestProperty("User-Agent", agent);

            // Reading the response code is what sends the request; the code itself is ignored.
            urlConnection.getResponseCode();
            urlConnection.disconnect();



        } catch (Exception ignore) {

        }
    }
}
