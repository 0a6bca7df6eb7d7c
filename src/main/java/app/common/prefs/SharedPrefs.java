package app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.common.helper.SdkHelper;
import app.login.core.AppInitializer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app's one preference store. Every put and get keeps its value under
 * buildKey(key, "KEY_ABU"), so a value written by one caller reads back through any other.
 */
public class SharedPrefs {

    public static final String KEY_GROUP = "KEY_ABU";

    /**
     * Ad unit id of the interstitial ("full_video") ad.
     */
    public static final String FULL_VIDEO_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static SharedPreferences getPrefs() {
        return AppInitializer.application.getSharedPreferences("xsbusisdk_prefs", Context.MODE_PRIVATE);
    }

    public static String buildKey(String key, String group) {
        return group + "_" + key;
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(buildKey(key, KEY_GROUP), defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(buildKey(key, KEY_GROUP), value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(buildKey(key, KEY_GROUP), defValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(buildKey(key, KEY_GROUP), value).apply();
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(buildKey(key, KEY_GROUP), value).apply();
    }

    public static void remove(String key) {
        getPrefs().edit().remove(buildKey(key, KEY_GROUP)).apply();
    }

    /**
     * The ad unit id configured for an ad type; only "full_video" has one here.
     */
    public static String getConfig(String adType) {
        return "full_video".equals(adType) ? FULL_VIDEO_AD_UNIT_ID : null;
    }

    /**
     * Writes one paid ad impression to the log.
     */
    public static void logAdRevenue(double revenue, String networkName, String adUnitId, String format) {
        SdkHelper.log("[action=ad_revenue,revenue=" + revenue + ",network=" + networkName
                + ",unit=" + adUnitId + ",format=" + format + "]");
    }

    /**
     * Request signature: the MD5 hex digest of the body followed by the timestamp t.
     */
    public static String computeSign(String body, long t) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((body + t).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
