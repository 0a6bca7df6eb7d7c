package com.valrera.android.xsbusi.module;

/**
 * Answer to a withdraw.
 */
public class WithdrawBeanV3 {
    public String msg;
}
