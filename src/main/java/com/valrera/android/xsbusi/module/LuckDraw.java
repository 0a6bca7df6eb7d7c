/*
 * Holds the server's answer to a lucky draw, read from JSON into its data fields.
 */
package com.valrera.android.xsbusi.module;

/**
 * Answer to a lucky draw.
 */
public class LuckDraw {
    public Data data;

    public static class Data {
        public int rewardId;
        public int rewardType;
        public String rewardValue;
        public String balance;
        public long expireTimeStamp;
    }
}
