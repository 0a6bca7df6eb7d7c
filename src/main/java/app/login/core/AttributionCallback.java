/*
 * Handles the Tenjin attribution callback. It saves the ad network, advertising id and campaign
 * name to shared preferences, and reports the ad network once, along with the time elapsed since
 * the tracker's startTime. Each value is written only while its stored preference is still empty,
 * so a later callback never overwrites an earlier attribution. The TenjinTracker passed in
 * supplies startTime, and its started flag is cleared once both the network and the advertising id
 * have arrived.
 */
package app.login.core;

import android.text.TextUtils;

import com.tenjin.android.AttributionInfoCallback;

import java.util.Map;

import org.json.JSONObject;

import app.common.prefs.SharedPrefs;
import app.util.ReportUtils;

public class AttributionCallback implements AttributionInfoCallback {
    public final TenjinTracker tracker;

    public AttributionCallback(TenjinTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSuccess(Map<String, String> map) {
        // A null map ends the callback without touching preferences or the tracker.
        if (map == null) {
            return;
        }

        // A missing key leaves the value as an empty string, which the isEmpty checks below treat
        // as absent.
        String advertising_id = "";
        if (map.containsKey("advertising_id")) {
            advertising_id = map.get("advertising_id");
        }
        String ad_network = "";
        if (map.containsKey("ad_network")) {
            ad_network = map.get("ad_network");
        }
        String campaign_name = "";
        if (map.containsKey("campaign_name")) {
            campaign_name = map.get("campaign_name");
        }

        // 时间戳
        long tenjinOpenInstrTime = System.currentTimeMillis() - tracker.startTime;
        // For example, if the tracker started at 1000 ms and this runs at 4500 ms, attr_time is
        // reported as "3500".
        if (!TextUtils.isEmpty(ad_network)) {
            // The event is sent only when TENJIN_NETWORK is first stored, so later callbacks skip
            // both the write and the report.
            if (TextUtils.isEmpty(SharedPrefs.getString("TENJIN_NETWORK", ""))) {
                SharedPrefs.putString("TENJIN_NETWORK", ad_network);
                // 上报
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel_attr", ad_network);
                    jsonObject.put("attr_time", String.valueOf(tenjinOpenInstrTime));
                    // An empty advertising id is reported as "novalue".
                    jsonObject.put("tenjinId",
                            TextUtils.isEmpty(advertising_id) ? "novalue" : advertising_id);
                    ReportUtils.reportEvent("tenjin_attr_end", jsonObject.toString());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(advertising_id)) {
            if (TextUtils.isEmpty(SharedPrefs.getString(
                    "TENJIN_ID", ""))) {
                SharedPrefs.putString("TENJIN_ID", advertising_id);
            }
        }
        if (!TextUtils.isEmpty(campaign_name)) {
            if (TextUtils.isEmpty(SharedPrefs.getString(
                    "TENJIN_CAMPAIGN_NAME", ""))) {
                SharedPrefs.putString("TENJIN_CAMPAIGN_NAME", campaign_name);
            }
        }

        // Clearing started requires both the network and the advertising id; a partial callback
        // leaves the tracker running.
        if (!TextUtils.isEmpty(ad_network) && !TextUtils.isEmpty(advertising_id)) {
            tracker.started = false;
        }
    }
}
