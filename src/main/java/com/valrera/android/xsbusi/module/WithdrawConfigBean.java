package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * The withdraw amounts and the login counts that refresh them.
 */
public class WithdrawConfigBean {
    public List<WithdrawItemV3> withdrawConfigs;
    public String titleCountConfig;
    public int dayCount;
}
