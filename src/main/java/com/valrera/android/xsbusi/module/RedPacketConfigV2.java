package com.valrera.android.xsbusi.module;

/**
 * Config of the red packet service, which fetches none.
 */
public class RedPacketConfigV2 {
}
