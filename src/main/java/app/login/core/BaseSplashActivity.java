package app.login.core;

import android.os.Bundle;

import app.ads.AdManager;

import com.valrera.android.sdk.LoginActivity;
import com.valrera.android.xsbusi.service.BaseService;

import sdk.core.impl.service.ServiceManager;

/**
 * Base of the launcher activity. It logs in, then lays out the page (getLayoutResId, initViews)
 * once the login and the services' first config update have ended, whatever their outcome, so
 * the business switch is known when the page reads it.
 */
public abstract class BaseSplashActivity extends LoginActivity {

    public abstract void initViews();

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().preload(this);
    }

    @Override
    public void onLoginSuccess() {
        openPage();
    }

    @Override
    public void onLoginFailed() {
        openPage();
    }

    @Override
    public void onLoginCode3(String deviceId) {
        openPage();
    }

    public void openPage() {
        new Thread(() -> {
            for (BaseService<?> service : ServiceManager.services.values()) {
                service.waitForUpdate();
            }
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    setContentView(getLayoutResId());
                    initViews();
                }
            });
        }).start();
    }
}
