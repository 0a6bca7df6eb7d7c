package com.valrera.android.xsbusi.module;

/**
 * The user's account: the balance.
 */
public class GameDataConfig {
    public Data data = new Data();

    public static class Data {
        public String amount = "0";
    }
}
