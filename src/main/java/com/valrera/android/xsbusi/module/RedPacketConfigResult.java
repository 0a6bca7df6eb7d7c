package com.valrera.android.xsbusi.module;

/**
 * Result of fetching a red packet's config; code "0" carries the config.
 */
public class RedPacketConfigResult {
    public String code;
    public String msg;
    public RedPacketRewardConfig config;

    public RedPacketConfigResult(int code, String msg, RedPacketRewardConfig config) {
        this.code = String.valueOf(code);
        this.msg = msg;
        this.config = config;
    }
}
