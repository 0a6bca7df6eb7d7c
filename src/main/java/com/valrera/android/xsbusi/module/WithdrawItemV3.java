package com.valrera.android.xsbusi.module;

/**
 * One withdraw amount and its conditions. Type 1 is the first withdraw, limited by residue.
 */
public class WithdrawItemV3 {
    public int id;
    public int type;
    public String balance;
    public int residue;
    public int daysUp;
    public int daysLogin;
    public int totalDdays;
    public int totalLevel;
    public boolean isSelected;
}
