package com.valrera.android.xsbusi.module;

/**
 * Answer to a withdraw: its message and the balance left.
 */
public class WithdrawBeanV3 {
    public String msg;
    public Data data;

    public static class Data {
        public String balance;
    }
}
