package com.valrera.android.xsbusi.service;

import app.base.common.helper.SdkHelper;

import com.valrera.android.xsbusi.module.GameDataConfig;

import sdk.core.impl.service.util.MathUtils;

/**
 * The user's account: the balance, fetched from the server and moved by each reward.
 */
public class GameDataService extends BaseService<GameDataConfig> {

    public GameDataService() {
        config = new GameDataConfig();
    }

    @Override
    public String getRequestAction() {
        return "osea/xigua/account/v1";
    }

    public String getAmountString() {
        return config.data.amount;
    }

    public double getAmount() {
        return MathUtils.parseDoubleSafe(getAmountString());
    }

    /**
     * Takes the balance a reward of amount from source answered with.
     */
    public void onReward(int source, String amount, String balance) {
        config.data.amount = balance;
        SdkHelper.log("[action=reward,source=" + source + ",amount=" + amount + ",balance=" + balance + "]");
    }
}
