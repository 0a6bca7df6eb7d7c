/*
 * Carries the outcome of one red packet claim back to the caller. The int code is stored as its
 * decimal string, and getValue reads the won amount back as an int through a safe parse.
 */
package com.valrera.android.xsbusi.gamemodule;

import sdk.core.impl.service.util.MathUtils;

/**
 * Result of a red packet claim; value is the whole amount won, "0" when nothing was.
 */
public class RedPacketRewardResult {
    public String code;
    public String msg;
    public String configId;
    public int type;
    public String value;
    public int realSource;
    public boolean huanChongStatus;

    public RedPacketRewardResult(int code, String msg, String configId, int type, String value) {
        this.code = String.valueOf(code);
        this.msg = msg;
        this.configId = configId;
        this.type = type;
        this.value = value;
    }

    public RedPacketRewardResult(int code, String msg, String configId, int type, String value, int realSource) {
        // Chains to the five-argument constructor, so code is turned into a string there as well.
        this(code, msg, configId, type, value);
        this.realSource = realSource;
    }

    public int getValue() {
        return MathUtils.parseIntSafe(value);
    }
}
