package com.valrera.android.xsbusi.module;

/**
 * Score each draw in times[0]..times[1] (-1 open) adds to the next draw's threshold.
 */
public class LuckyDrawRules {
    public int[] times;
    public int startScore;
}
