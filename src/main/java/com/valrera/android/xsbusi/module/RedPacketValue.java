package com.valrera.android.xsbusi.module;

/**
 * Answer to a red packet report: its amount, the user's level and the flags for the claim.
 */
public class RedPacketValue {
    public Data data;

    public static class Data {
        public String amount;
        public int antiTag;
        public int videoMultipleTag;
        public int nextLevelTitleCount;
        public int level;
        public boolean huanChongStatus;
    }
}
