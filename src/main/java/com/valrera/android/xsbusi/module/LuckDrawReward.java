package com.valrera.android.xsbusi.module;

/**
 * A won draw reward, kept until it expires.
 */
public class LuckDrawReward {
    public long expireTimeStamp;
    public int rewardType;
    public String rewardValue;
}
