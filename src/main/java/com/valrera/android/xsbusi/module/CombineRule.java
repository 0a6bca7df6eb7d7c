package com.valrera.android.xsbusi.module;

/**
 * How many right answers make a red packet, for red packet counts times[0]..times[1] (-1 open).
 */
public class CombineRule {
    public int[] times;
    public int type;
    public int rate;
    public int rate2;
}
