// Stand-in for the Tenjin SDK (not the real library): reports every install as organic,
// with a random per-install advertising id kept in its own SharedPreferences file.
package com.tenjin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TenjinSDK {
    private static final String PREFS = "tenjin_standin";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    private final Context context;
    private final String apiKey;

    private TenjinSDK(Context context, String apiKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(context, apiKey);
    }

    /** Records the install/open; the stand-in has nothing to send, it only creates the install id. */
    public void connect() {
        advertisingId();
    }

    public void getAttributionInfo(AttributionInfoCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("ad_network", "organic");
        data.put("advertising_id", advertisingId());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data));
        }
    }

    private synchronized String advertisingId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ADVERTISING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ADVERTISING_ID, id).apply();
        }
        return id;
    }
}
