package com.valrera.android.xsbusi;

import android.content.Context;

import com.gamemol.android.dollarwords.R;

/**
 * The business SDK's context, set by the application.
 */
public class XSBusi {

    public static Context context;

    /**
     * The reward server's address, from the server_url setting.
     */
    public static String getServerUrl() {
        return context.getString(R.string.server_url);
    }
}
