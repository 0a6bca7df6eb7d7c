/*
 * Shows a short toast with a fixed message when run; LoginResultHandler posts it with
 * runOnUiThread. It uses the application context.
 */
package app.login.core;

import android.widget.Toast;

import com.valrera.android.sdk.LoginActivity;

import app.util.ToastUtils;

public class ToastRunnable implements Runnable {
    public final LoginActivity activity;
    public final String message;

    public ToastRunnable(LoginActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.show(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }
}
