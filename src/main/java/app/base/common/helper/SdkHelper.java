package app.base.common.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.util.ReportUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The SDK's log, its analytics instance and the parameters every event carries.
 */
public class SdkHelper {

    public static FirebaseAnalytics analytics;

    public static void log(String line) {
        Log.i("XSBusiSdk", line);
    }

    /**
     * Adds the common parameters to bundle, or to a new bundle when it is null.
     */
    public static Bundle appendCommonParams(Bundle bundle) {
        Bundle params = bundle == null ? new Bundle() : bundle;
        params.putString("tdid", ReportUtils.getTdid());
        params.putString("tdpm", ReportUtils.getTdPmCode());
        return params;
    }

    /**
     * The Wi-Fi interface's hardware address, or "" when the device does not give it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = face.getHardwareAddress();
                if ("wlan0".equals(face.getName()) && mac != null) {
                    StringBuilder address = new StringBuilder();
                    for (byte b : mac) {
                        address.append(address.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return address.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
