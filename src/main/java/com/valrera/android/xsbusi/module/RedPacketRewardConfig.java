package com.valrera.android.xsbusi.module;

import java.util.UUID;

/**
 * A red packet waiting to be claimed, known by its configId.
 */
public class RedPacketRewardConfig {
    public final String configId = UUID.randomUUID().toString();
    public int realSource;
    public int source;
    public String value;
    public int type;
    public boolean hasExtraRewardv2;
    public boolean isFullVideo;
    public int index;
    public int times;
    public boolean showRedUI;
    public int nextLevelTitleCount;
    public int level;
    public boolean huanChongStatus;
}
