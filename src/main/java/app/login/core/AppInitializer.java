package app.login.core;

import android.app.Application;

import app.ads.CountryCodeListener;
import app.base.common.helper.SdkHelper;
import app.login.core.device.EnvInfoThread;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrera.android.xsbusi.XSBusi;

import sdk.core.impl.service.ServiceManager;
import sdk.core.impl.service.ServiceUpdateThread;
import sdk.core.impl.service.unity.impl.UnityCallbackSenderImpl;

/**
 * The application: holds the application object and starts the business SDK (its services and
 * their first config update, the device checks), the ad SDK and attribution.
 */
public class AppInitializer extends Application {

    public static Application application;

    /**
     * Cleared once an ad has been displayed.
     */
    public static boolean tenjinReportPending;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        XSBusi.context = this;
        SdkHelper.analytics = FirebaseAnalytics.getInstance(this);
        UnityCallbackSenderImpl.instance = new UnityCallbackSenderImpl();
        new ServiceUpdateThread(ServiceManager.getInstance()).start();
        new EnvInfoThread().start();
        AppLovinSdk.getInstance(this).initializeSdk(new CountryCodeListener());
        new TenjinTracker().start(this);
    }
}
