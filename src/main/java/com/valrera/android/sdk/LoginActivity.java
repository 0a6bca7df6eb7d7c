package com.valrera.android.sdk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.login.core.LoginResultHandler;
import app.login.core.ToastRunnable;
import app.util.ReportUtils;

import com.valrera.android.xsbusi.XSBusi;

import sdk.core.impl.service.http.HttpPostTask;

/**
 * Logs the device in with the reward server when created: posts the device report and lets
 * LoginResultHandler call back one of the login hooks.
 */
public abstract class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(() -> new HttpPostTask(XSBusi.getServerUrl(), "osea/xigua/login/v1",
                ReportUtils.buildReportJson(), new LoginResultHandler(this)).run()).start();
    }

    public abstract void onLoginCode3(String deviceId);

    public abstract void onLoginSuccess();

    public abstract void onLoginFailed();

    /**
     * Shows the message, then goes on as after a failed login.
     */
    public static void showFailure(LoginActivity activity, String message) {
        activity.runOnUiThread(new ToastRunnable(activity, message));
        activity.onLoginFailed();
    }
}
