package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.TimeConfig;

/**
 * The server's time: the device clock moved by the difference the server answered with.
 */
public class TimeService extends BaseService<TimeConfig> {

    private volatile long offset;

    @Override
    public String getRequestAction() {
        return "osea/xigua/time/v1";
    }

    @Override
    public void onUpdateConfigSuccess() {
        offset = config.data.time - System.currentTimeMillis();
        super.onUpdateConfigSuccess();
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }
}
