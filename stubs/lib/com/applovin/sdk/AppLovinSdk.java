// Stand-in for the AppLovin SDK (not the real library): initialisation only,
// reporting the device locale's country as the configuration country code.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.LocaleList;
import java.util.Locale;

/**
 * Initialising posts the listener a configuration whose country comes from the device locale.
 * getInstance returns a new object on each call, unlike the real SDK's shared instance.
 */
public class AppLovinSdk {
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk(context);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        final AppLovinSdkConfiguration config = new AppLovinSdkConfiguration(deviceCountry());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(config));
        }
    }

    private String deviceCountry() {
        String country = "";
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        if (locales != null && !locales.isEmpty()) {
            country = locales.get(0).getCountry();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }
}
