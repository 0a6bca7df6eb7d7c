package com.valrera.android.xsbusi.module;

/**
 * The server's time in milliseconds.
 */
public class TimeConfig {
    public Data data;

    public static class Data {
        public long time;
    }
}
