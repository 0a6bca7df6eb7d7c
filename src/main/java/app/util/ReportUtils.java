/*
 * Static helpers that read and write flags and identifiers in the private "xsbusisdk_common"
 * preferences of AppInitializer.application and turn them into report payloads. reportEvent and
 * reportSimpleEvent log a bracketed key=value string, then pass a Bundle extended by
 * SdkHelper.appendCommonParams to SdkHelper.analytics when that field is set. buildDeviceInfo and
 * buildReportJson gather app, device and stored identifier values into a pipe-separated string or
 * a JSON string. Some values are created once and then kept, such as the random id and the first
 * active time. Most methods dereference AppInitializer.application, so it must be set before they
 * run, and several swallow exceptions and fall back to defaults.
 */
package app.util;

import app.base.common.helper.SdkHelper;
import app.common.prefs.SharedPrefs;
import app.login.core.AppInitializer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrera.android.sdk.utils.UtilsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

/**
 * 上报业务信息
 */
public class ReportUtils {
    /**
     * 设置获取国家为完
     */
    public static void setUserCountryFinished() {
        // commit() writes synchronously and blocks until the flag is stored; isUserCountryFinished
        // reads this key back, and buildDeviceInfo uses it to decide the country field.
        AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putBoolean("user_country_get_finish", true).commit();
    }

    /**
     * 设置是否曝光过广告
     */
    public static void setAdMeet(boolean adMeet) {
        // Written with a synchronous commit; nothing in this class reads the key back.
        AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putBoolean("ad_meet", adMeet).commit();

    }

    /**
     * 构建事件上报所需要的参数
     */
    public static String buildEventParams(String action, String params) {
        // Produces a bracketed list: action "buy" with params {"a":1,"b":"x"} gives
        // "[action=buy,a=1,b=x]", with key order following JSONObject iteration.
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // An empty or null action is left out, so the result can start with a comma, e.g.
        // "[,a=1]".
        if (!TextUtils.isEmpty(action)) {
            sb.append("action=" + action);
        }
        // Null params skip parsing and give "[action=…]" or "[]"; malformed JSON throws inside the
        // try and is ignored, keeping whatever was already appended.
        if (params != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // An empty object adds nothing, so no lone comma is written.
                if (jsonObject.length() > 0) {
                    sb.append(",");
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        sb.append(key);
                        sb.append("=");
                        // optString turns numbers and nested values into their string form.
                        sb.append(jsonObject.optString(key));
                        sb.append(",");
                    }
                    // Drops the comma left after the last key.
                    sb.deleteCharAt(sb.length() - 1);
                }
            } catch (Exception e) {
            }
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns 0 when setAbMode has never stored a mode.
     */
    public static int getAbMode() {
        SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getInt("ab_mode", 0);
    }

    public static void setAbMode(int abMode) {
        AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putInt("ab_mode", abMode).commit();
    }

    /**
     * Same layout as buildEventParams, but each value goes through optInt: "3" becomes 3, a
     * non-numeric string becomes 0 and 2.9 becomes 2.
     */
    public static String buildIntEventParams(String action, String params) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        if (!TextUtils.isEmpty(action)) {
            sb.append("action=" + action);
        }
        if (params != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.length() > 0) {
                    sb.append(",");
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        sb.append(key);
                        sb.append("=");
                        sb.append(jsonObject.optInt(key));
                        sb.append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                }
            } catch (Exception e) {
            }
        }

        sb.append("]");
        return sb.toString();
    }

    //上报带参数的事件
    public static void reportEvent(String action, String params) {
        // If params does not parse as JSON, the constructor below throws after the log call, so
        // nothing is sent to analytics and the Throwable is only printed.
        try {
            SdkHelper.log(buildEventParams(action, params));
            JSONObject json = new JSONObject(params);
            Bundle properties = new Bundle();

            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // redCount is not sent as given: its value is a two-digit prefix from the stored
                // random number modulo 20 joined to the Android id, e.g. 347 % 20 = 7 gives "07_"
                // plus the id.
                if ("redCount".equals(key)) {
                    int number = getRandomNumber() % 20;
                    String prefix = (number > 9 ? String.valueOf(number) : "0" + number);
                    properties.putString(key, prefix + "_" + UtilsHelper.getAndroidid(AppInitializer.application));
                } else {
                    // Every other value is sent as a string, with "" as the fallback.
                    String value = json.optString(key, "");
                    properties.putString(key, value);
                }
            }
            // Without an analytics instance the event is only logged.
            if (SdkHelper.analytics != null) {
                Bundle bundle = SdkHelper.appendCommonParams(properties);
                SdkHelper.analytics.logEvent(action, bundle);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds four " | [...]" groups in a fixed order; an exception anywhere returns an empty
     * string rather than a partial one.
     */
    public static String buildDeviceInfo() {
        try {
            Context context = AppInitializer.application;
            StringBuilder sb = new StringBuilder();

            //applicationInfo=[包名,版本号,协议版本,渠道号,随机数,时间戳]
            sb.append(" | [").append(context.getPackageName()).append(",")
                    .append(UtilsHelper.getVersionCode(context)).append(",sv=")
                    .append("2").append(",")
                    .append("MARKET-GP-01").append(",r=")
                    .append(getRandomNumber()).append(",t=")
                    .append(getActiveTime())
                    .append("]");

            //b=[手机品牌,型号,sdk,prinfo,tdcode:pmcode]
            sb.append(" | [").append(UtilsHelper.getDeviceBrand()).append(",")
                    .append(UtilsHelper.getDeviceModel()).append(",")
                    .append(UtilsHelper.getSDKInt()).append(",");
            // A failed prinfo read appends "0", the same as the missing-key default, so the group
            // keeps its field count.
            try{
                SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
                sb.append(sp.getString("prinfo", "0"));
            }catch (Exception e){
                sb.append("0");
            }
            // Appends tdcode:pmcode, which reads "-1:-1" when neither is stored.
            sb.append(",")
                    .append(getTdPmCode());
            sb.append("]");

            //c=[android_id,mac,imei,oaid,udid,tdid,androidId]
            sb.append(" | [").append(UtilsHelper.getAndroidid(context)).append(",")
                    .append(SdkHelper.getMacAddress(context)).append(",")
                    .append(UtilsHelper.getImei(context)).append(",")
                    .append(LocaleUtils.getTenjinId()).append(",")
                    .append(AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE)
                            .getString("udid", "")).append(",")
                    .append(getTdid()).append(",")
                    .append(UtilsHelper.getAndroidid(context));
            // After this group closes, group d's first field gets a fixed country name only when
            // the country lookup finished or a tdid is stored, and stays empty otherwise.
            sb.append("]");

            //d=[国家,TENJIN_NETWORK,TENJIN_CAMPAIGN_NAME]
            sb.append(" | [")
                    .append(isUserCountryFinished()||!TextUtils.isEmpty(getTdid()) ? "Indonesia":"").append(",")
                    .append(SharedPrefs.getString("TENJIN_NETWORK","")).append(",")
                    .append(SharedPrefs.getString("TENJIN_CAMPAIGN_NAME","")).append("]");
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    //上报状态
    public static void reportStatus(String status) {
        // MvtReporter blocks on the network, so it runs on its own thread.
        new Thread(new MvtReporter(status)).start();
    }

    //单独上报简单事件
    public static void reportSimpleEvent(String action) {
        // With null params the log line is just "[action=…]", and the event bundle is whatever
        // appendCommonParams returns for null.
        try {
            SdkHelper.log(buildIntEventParams(action, null));

            if (SdkHelper.analytics != null) {
                Bundle bundle = SdkHelper.appendCommonParams(null);
                SdkHelper.analytics.logEvent(action, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects device, app and stored identifier fields into one JSON object; any Throwable while
     * building returns the fixed string "12345" instead.
     */
    public static String buildReportJson() {
        try {
            Context context = AppInitializer.application;
            JSONObject data = new JSONObject();
            data.put("is_root", UtilsHelper.isDeviceRooted());
            data.put("imei", UtilsHelper.getImei(context));
            data.put("mac", SdkHelper.getMacAddress(context));
            data.put("is_emulator", UtilsHelper.isEmulator(context));
            data.put("channel", "MARKET-GP-01");
            data.put("carrier", UtilsHelper.getOperatorName(context));
            data.put("net", UtilsHelper.getNetWorkType(context));
            data.put("android_ver", UtilsHelper.getSystemVersion());
            data.put("android_sdk", UtilsHelper.getSDKInt());
            data.put("brand", UtilsHelper.getDeviceBrand());
            data.put("model", UtilsHelper.getDeviceModel());
            data.put("version_code", String.valueOf(UtilsHelper.getVersionCode(context)));
            data.put("version_name", UtilsHelper.getVersionName(context));
            data.put("package_name", context.getPackageName());
            data.put("os", "android");
            data.put("android_id", UtilsHelper.getAndroidid(context));
            data.put("permission", "");
            data.put("oaid", LocaleUtils.getTenjinId());
            // System.nanoTime counts from an arbitrary origin, so this value is not a wall-clock
            // time and compares only within one process.
            data.put("timer", System.nanoTime() + "");
            // phoneid is the tdid when one is stored, else the udid, else empty.
            data.put("phoneid", getPhoneId() + "");
            data.put("udid", AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE)
                            .getString("udid", "")+ "");
            data.put("tdid", getTdid()+ "");
            String prinfo = "0";
            // A failed read here keeps "0"; report joins it with tdcode:pmcode, giving "0:-1:-1"
            // when none of the three keys is stored.
            try{
                SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
                prinfo =sp.getString("prinfo", "0");
            }catch (Exception e){
            }
            data.put("report", prinfo+":"+getTdPmCode());
            data.put("sdk_version", "2");
            return data.toString();
        } catch (Throwable e) {
        }
        return "12345";
    }

    /**
     * When the key is empty, stamps the current local time as "yy-MM-dd HH:mm:ss" and stores it,
     * so later calls return that first value, not the current time.
     */
    public static String getActiveTime(){
        try{
            SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
            String activeTtl = sp.getString("active_ttl", "");
            if(TextUtils.isEmpty(activeTtl)){
                activeTtl = new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
                sp.edit().putString("active_ttl", activeTtl).commit();
            }
            return activeTtl;
        }catch (Exception e){
        }
        // Reached only when reading or writing preferences throws.
        return "";
    }

    // tdid 为空时使用 udid
    public static String getPhoneId() {
        SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        String tdid = sp.getString("tdid", "");
        if(TextUtils.isEmpty(tdid)){
            return sp.getString("udid", "");
        }
        return tdid;
    }

    /**
     * 是否已完成获取用户国家
     */
    public static boolean isUserCountryFinished() {
        SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getBoolean("user_country_get_finish", false);
    }

    public static String getTdid() {
        SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getString("tdid", "");
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isUserAccountSync(){
        SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getBoolean("user_account_sync", false);
    }

    /**
     * -1 means not loaded yet; getRandomNumber fills it from preferences or a new draw.
     */
    public static int cachedRandomId = -1;

    /**
     * Draws a value in 0..999 once, persists it under randomid and caches it, so the r= field and
     * the redCount prefix stay the same across launches. If preferences throw, the cached field is
     * returned, possibly still -1.
     */
    public static int getRandomNumber() {
        try {
            if (-1 == cachedRandomId) {
                SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
                cachedRandomId = sp.getInt("randomid", -1);
                if (cachedRandomId == -1) {
                    cachedRandomId = new Random().nextInt(1000);
                    sp.edit().putInt("randomid", cachedRandomId).commit();
                }
            }
            return cachedRandomId;
        } catch (Exception e) {
        }
        return cachedRandomId;
    }


    public static String pendingInfo = "";

    // 获取投放标示 tdcode:pmcode
    public static String getTdPmCode() {
        // Missing keys read as -1, giving "-1:-1"; a non-int value under either key makes getInt
        // throw.
        SharedPreferences sp = AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getInt("tdcode",-1)+":"+sp.getInt("pmcode",-1);
    }
}
