package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * The init config: the business switch, the ad switches and the rules of the services.
 */
public class InitConfig {
    public Data data = new Data();

    public static class Data {
        public boolean busiOpen;
        public boolean simplePop;
        public int fullVideoCount;
        public boolean bidding;
        public boolean showToast;
        public boolean answerInsertion;
        public double usToYnRate;
        public boolean qtsOpen;
        public double warningDiffAmount;
        public String insertionConfig = "";
        public int[] combineTip;
        public List<AdRule> forceCfgs;
        public List<CombineRule> combineRules;
        public List<LuckyDrawRules> luckyDrawRules;
    }
}
