package com.valrera.android.xsbusi.module;

/**
 * Config of the withdraw service.
 */
public class WithdrawConfigV3 {
    public WithdrawConfigBean data;
}
