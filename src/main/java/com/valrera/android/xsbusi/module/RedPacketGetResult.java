package com.valrera.android.xsbusi.module;

/**
 * Answer to a red packet claim: the amount won and the new balance.
 */
public class RedPacketGetResult {
    public Data data;

    public static class Data {
        public String amount;
        public String balance;
    }
}
