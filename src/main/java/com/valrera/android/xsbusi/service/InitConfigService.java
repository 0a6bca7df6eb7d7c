/*
 * Keeps the init config for the app. The constructor sets an empty InitConfig, the base service
 * replaces it with the server's answer to its action, and each getter reads straight from
 * config.data.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.AdRule;
import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.module.LuckyDrawRules;

import java.util.List;

/**
 * The init config. Until the server answers, the business switch stays closed.
 */
public class InitConfigService extends BaseService<InitConfig> {

    public InitConfigService() {
        // Seeds a config before any fetch, so the getters work before the first answer, with
        // busiOpen false, the rule lists and combineTip null, and insertionConfig empty.
        config = new InitConfig();
    }

    @Override
    public String getRequestAction() {
        return "osea/xigua/init/v1";
    }

    public List<LuckyDrawRules> getLuckyDrawRules() {
        return config.data.luckyDrawRules;
    }

    public double getWarningDiffAmount() {
        return config.data.warningDiffAmount;
    }

    public List<AdRule> getForceCfgs() {
        return config.data.forceCfgs;
    }

    public boolean isQtsOpen() {
        return config.data.qtsOpen;
    }

    public List<CombineRule> getCombineRules() {
        return config.data.combineRules;
    }

    public int[] getCombineTip() {
        return config.data.combineTip;
    }

    public String getInsertionConfig() {
        return config.data.insertionConfig;
    }
}
