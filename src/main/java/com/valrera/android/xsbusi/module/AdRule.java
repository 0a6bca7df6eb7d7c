package com.valrera.android.xsbusi.module;

/**
 * A forced video rule: answer counts times[0]..times[1] (-1 open) step through the rates.
 */
public class AdRule {
    public int[] times;
    public int[] rate;
}
