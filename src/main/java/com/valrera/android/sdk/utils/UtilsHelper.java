/*
 * Reads device and app facts from Android (ids, package version, hardware, carrier, network type)
 * and runs checks for root, emulator and installed hook apps. Several reads turn an absent or
 * unreadable value into "", 0 or false instead of passing null or throwing, so callers can build
 * reports without checks of their own.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.login.core.device.ShellExecutor;
import app.login.core.device.SystemPropertyReader;

/**
 * Device facts read from Android for the login and the reports.
 */
public class UtilsHelper {

    /**
     * Apps that hook or fake other apps.
     */
    public static final String[] SUSPECT_APPS = {"de.robv.android.xposed.installer", "com.topjohnwu.magisk"};

    /**
     * A null ANDROID_ID becomes "", so the caller always gets a string.
     */
    public static String getAndroidid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Any failure of the lookup, such as the package not being found, yields null, which
     * getVersionCode maps to 0 and getVersionName to "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "" when the app may not read it.
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId throws a SecurityException without the phone-state permission, and the
            // catch turns that or any other failure into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a missing telephony service gives "" here; otherwise the carrier name is returned
        // as the platform reports it.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetWorkType(Context context) {
        // An active but disconnected network counts as "none", and every connected type other than
        // Wi-Fi, such as Ethernet, is reported as "mobile".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * True when an su binary is on the shell's path.
     */
    public static boolean isDeviceRooted() {
        // Any non-empty output, such as the resolved path, counts as rooted; null or empty output
        // counts as not rooted.
        return !TextUtils.isEmpty(ShellExecutor.Holder.instance.execShell("command -v su"));
    }

    public static boolean isEmulator(Context context) {
        SystemPropertyReader properties = SystemPropertyReader.Holder.instance;
        // Any one sign is enough: the qemu kernel property equal to "1", a goldfish or ranchu
        // hardware name, or a fingerprint starting with "generic". The context argument is not
        // used.
        return "1".equals(properties.getSystemProperty("ro.kernel.qemu"))
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.FINGERPRINT.startsWith("generic");
    }

    /**
     * True when one of SUSPECT_APPS is installed.
     */
    public static boolean isSuspectApp(Context context) {
        // getPackageInfo throws for a package that is not installed, so reaching return true means
        // that package was found; the first hit ends the loop.
        for (String packageName : SUSPECT_APPS) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
