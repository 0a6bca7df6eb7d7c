package app.login.core;

import android.content.Context;

import com.tenjin.android.TenjinSDK;

/**
 * Starts Tenjin attribution and hands its answer to AttributionCallback.
 */
public class TenjinTracker {

    public static final String API_KEY = "YOUR_TENJIN_API_KEY";

    /**
     * When tracking started; the attribution report carries the time it took.
     */
    public long startTime;

    /**
     * True until attribution has brought both the network and the advertising id.
     */
    public boolean started;

    public void start(Context context) {
        startTime = System.currentTimeMillis();
        started = true;
        TenjinSDK tenjin = TenjinSDK.getInstance(context, API_KEY);
        tenjin.connect();
        tenjin.getAttributionInfo(new AttributionCallback(this));
    }
}
