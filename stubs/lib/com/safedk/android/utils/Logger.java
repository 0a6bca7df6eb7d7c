// Stand-in for the SafeDK logger (not the real library): writes debug messages to Logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
