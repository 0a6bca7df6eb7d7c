/*
 * Parses the login server's JSON reply and passes the outcome to the LoginActivity. A top-level
 * code of "0" with a non-empty data.deviceId stores the device id and data.code as "tdid" and
 * "tdcode" in the "xsbusisdk_common" preferences, reports LOGIN_SUCCESS and calls onLoginSuccess.
 * A data.code of 3 goes to onLoginCode3 before anything is stored. Every other reply calls
 * onLoginFailed and posts a server-data error toast through ToastRunnable; a parse error does the
 * same and also reports the raw response.
 */
package app.login.core;

import android.content.Context;
import android.text.TextUtils;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.sdk.LoginActivity;

import org.json.JSONObject;

import app.util.ReportUtils;
import sdk.core.impl.service.http.HttpCallback;

public class LoginResultHandler implements HttpCallback {

    public final LoginActivity activity;

    public LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            // code "0" 正常返回
            final String code = jsonObject.getString("code");
            // getString throws if "code" is missing, so such a reply falls into the catch block
            // below.
            if ("0".equals(code)) {
                JSONObject dataObj =
                        jsonObject.getJSONObject("data");
                // A reply lacking data, deviceId or the inner code throws here and is handled as a
                // parse error, including the REGISTER_ERROR report.
                final String deviceId = dataObj.getString("deviceId");
                final int loginCode = dataObj.getInt("code");

                // code == 3 交给页面处理
                if (loginCode == 3) {
                    activity.onLoginCode3(deviceId);
                    return;
                }

                if (!TextUtils.isEmpty(deviceId)) {
                    // commit writes synchronously, so both values are stored before onLoginSuccess
                    // runs.
                    AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE)
                            .edit().putString("tdid", deviceId).commit();
                    AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE)
                            .edit().putInt("tdcode", loginCode).commit();
                    ReportUtils.reportStatus("LOGIN_SUCCESS");
                    activity.onLoginSuccess();
                } else {
                    activity.onLoginFailed();
                    String msg = activity.getString(R.string.server_data_error);
                    // runOnUiThread puts the toast on the main thread, whichever thread delivered
                    // this callback.
                    activity.runOnUiThread(new ToastRunnable(activity, msg));
                }
            } else {
                activity.onLoginFailed();
                String msg = activity.getString(R.string.server_data_error);
                activity.runOnUiThread(new ToastRunnable(activity, msg));
            }
        } catch (Exception e) {
            activity.onLoginFailed();
            String msg = activity.getString(R.string.server_data_error);
            activity.runOnUiThread(new ToastRunnable(activity, msg));
            // The report carries the raw response body alongside the error tag.
            ReportUtils.reportStatus("REGISTER_ERROR:" + data);
        }
    }

    @Override
    public void onFailure() {
        // Network failures show the network error, then go on as a failed login.
        LoginActivity.showFailure(activity, activity.getString(R.string.network_error_retry));
    }
}
