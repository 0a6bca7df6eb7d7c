/*
 * Runs a server-side lucky draw and keeps local state for it in SharedPrefs: the draws made, the
 * accumulated game score, the draw chances earned, and the unexpired rewards won. luckDraw posts a
 * request. On success it counts the draw, credits cash rewards, stores the reward at the head of
 * the list and reports to the listener. Failures go to the Unity callback instead. Score
 * thresholds come from cumulative rules in InitConfigService. The reward list is loaded once,
 * cached, and pruned of expired entries on every read.
 */
package com.valrera.android.xsbusi.service;

import app.json.util.JsonUtils;
import app.common.prefs.SharedPrefs;
import sdk.core.impl.service.unity.impl.UnityCallbackSenderImpl;
import sdk.core.impl.service.listener.LuckDrawResultListener;
import sdk.core.impl.service.util.MathUtils;
import sdk.core.impl.service.ServiceManager;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.LuckyDrawRules;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LuckDrawServiceV3 extends BaseService<LuckDrawConfig> {

    private static final String KEY_LUCKYDRAW_GOTCOUNT = "lucky_draw_get_count";
    private static final String KEY_LUCKY_COUNT = "luck_draw_count";
    private static final String KEY_LUCKYDRAW_REWARD = "lucky_draw_rewards";
    public static final String KEY_GAME_SCORE = "key_game_score";

    /**
     * Set while a request is in flight so that overlapping luckDraw calls are dropped; every
     * callback path clears it.
     */
    private boolean isReq = false;

    /**
     * Cached rewards with the newest first; null until the first getLuckDrawRewardList call.
     */
    private LinkedList<LuckDrawReward> luckDrawRewards;

    public LuckDrawServiceV3() {
        if (config == null) {
            config = new LuckDrawConfig();
        }
    }

    public List<LuckDrawReward> getLuckDrawRewardList() {

        // On the first call, stored rewards are parsed and the unexpired ones are kept. If parsing
        // or the time lookup throws, the exception is swallowed and the list keeps whatever was
        // added before it.
        if (luckDrawRewards == null) {
            luckDrawRewards = new LinkedList<>();
            boolean needUpdate = false;
            try {
                final List<LuckDrawReward> stored = JsonUtils.parseArray(SharedPrefs.getString(KEY_LUCKYDRAW_REWARD, ""), LuckDrawReward.class);

                if ((stored != null) && (!stored.isEmpty())) {

                    for (LuckDrawReward reward : stored) {
                        long now = ((TimeService) ServiceManager.services.get(TimeService.class.getName()))
                                .getCurrentTime();
                        if (now < reward.expireTimeStamp) {
                            luckDrawRewards.add(reward);
                        } else {
                            needUpdate = true;
                        }
                    }
                }
                // Prefs are rewritten only when something expired, so an unchanged list costs no
                // write.
                if (needUpdate) {
                    SharedPrefs.putString(KEY_LUCKYDRAW_REWARD, JsonUtils.toJSONString(luckDrawRewards));
                }
            } catch (Exception e) {
            }
        } else {
            // Later calls prune the cached list in place, removing rewards whose expiry time has
            // passed.
            boolean needUpdate = false;
            Iterator<LuckDrawReward> iterator = luckDrawRewards.iterator();
            while (iterator.hasNext()) {
                LuckDrawReward reward = iterator.next();
                long now = ((TimeService) ServiceManager.services.get(TimeService.class.getName()))
                        .getCurrentTime();
                if (now >= reward.expireTimeStamp) {
                    iterator.remove();
                    needUpdate = true;
                }
            }
            if (needUpdate) {
                SharedPrefs.putString(KEY_LUCKYDRAW_REWARD, JsonUtils.toJSONString(luckDrawRewards));
            }
        }
        return luckDrawRewards;
    }


    public void luckDraw(LuckDrawResultListener listener) {
        if (isReq) {
            return;
        }
        isReq = true;
        innerLuckDraw(listener);
    }

    private void innerLuckDraw(final LuckDrawResultListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The server receives the 1-based number of this draw; the local counter rises only after
        // a successful response with data.
        int rewardCount = getLuckyDrawCount() + 1;
        params.put("rewardCount", rewardCount);
        params.put("types", 12);
        postRequest("osea/xigua/receive/v1", params, new BaseService.RequestCallback() {
            @Override
            public void onSuccess(String url, Object responseData, String msg) {
                LuckDraw response = (LuckDraw) responseData;
                isReq = false;
                if (response.data == null) {
                    // A response without data reports the error code -1 to the listener, and the
                    // draw is not counted.
                    LuckDrawResult result = new LuckDrawResult(-1, "Lottery failed, please try again", -1);
                    listener.onLuckDrawResult(result);
                    return;
                }
                addLuckyDrawCount();
                int rewardId = response.data.rewardId;
                // The reward is credited before being stored and reported.
                onLuckyReward(response);
                LuckDrawReward reward = new LuckDrawReward();
                reward.expireTimeStamp = response.data.expireTimeStamp;
                reward.rewardType = response.data.rewardType;
                reward.rewardValue = response.data.rewardValue;
                addLuckDrawReward(reward);
                LuckDrawResult result = new LuckDrawResult(0, "Congratulations on winning the prize", rewardId);
                result.rewardType = response.data.rewardType;
                result.rewardValue = MathUtils.floorToIntString(response.data.rewardValue);
                listener.onLuckDrawResult(result);
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg) {
                isReq = false;
                // Failure and error paths report through the Unity "lucky_result" message, not
                // through the listener.
                UnityCallbackSenderImpl.instance.send("lucky_result", JsonUtils.toJSONString(new LuckDrawResult(-1, errMsg, -1)));
            }

            @Override
            public void onError(String url, String errorData, String errorMsg) {
                isReq = false;
                UnityCallbackSenderImpl.instance.send("lucky_result", JsonUtils.toJSONString(new LuckDrawResult(-1, errorMsg, -1)));
            }
        });
    }

    private void onLuckyReward(LuckDraw result) {
        // Only rewardType 1 is credited to GameDataService along with the returned balance, and
        // the account is then refreshed.
        if (result.data.rewardType == 1) {
            ((GameDataService) ServiceManager.services.get(GameDataService.class.getName()))
                    .onReward(1003, result.data.rewardValue, result.data.balance);
            XSBusiSdk.refreshAccount();
        }
    }

    public void onScore(int score) {
        // Scores accumulate across calls; a stored 30 plus 15 becomes 45, and Unity is then told
        // the score changed.
        int localScore = SharedPrefs.getInt(KEY_GAME_SCORE, 0);
        int nextScore = localScore + score;
        SharedPrefs.putInt(KEY_GAME_SCORE, nextScore);
        UnityCallbackSenderImpl.instance.send("lucky_withdrawal_score", "");
    }

    private int getNextLuckyDrawGotCount() {
        return SharedPrefs.getInt(KEY_LUCKYDRAW_GOTCOUNT, 0) + 1;
    }

    /**
     * Records one more earned chance once the capped score reaches the threshold for the next
     * chance. getScore never exceeds that threshold, so this fires exactly when the score equals
     * it.
     */
    public void checkLuckyDrawChance() {
        int nextCount = getNextLuckyDrawGotCount();
        int nextDrawScore = getLuckyDrawMaxScoreValue(nextCount);
        int score = getScore();
        if (score >= nextDrawScore) {
            SharedPrefs.putInt(KEY_LUCKYDRAW_GOTCOUNT, nextCount);
        }
    }

    public int getScore() {
        int score = SharedPrefs.getInt(KEY_GAME_SCORE, 0);
        int needScore = getNextDrawScore();
        // Caps the stored score at the next threshold: a stored 75 with a threshold of 70 returns
        // 70.
        if (score >= needScore) {
            return needScore;
        } else {
            return score;
        }
    }

    public int getNextDrawScore() {
        return getLuckyDrawMaxScoreValue(getNextLuckyDrawGotCount());
    }

    private int getLuckyDrawMaxScoreValue(int luckyDrawCount) {
        List<LuckyDrawRules> rules = ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName()))
                .getLuckyDrawRules();
        if (rules == null || rules.isEmpty()) {
            return 20; // 默认一次20积分
        }
        // Thresholds are cumulative across all rules. With rules times [1,3] at 10 and [4,-1] at
        // 20, count 2 gives 20 and count 5 gives 30+20+20=70. An upper bound of -1 runs up to the
        // requested count.
        int max = 0;
        Iterator<LuckyDrawRules> iterator = rules.iterator();
        while (iterator.hasNext()) {
            LuckyDrawRules next = iterator.next();
            for (int i = next.times[0], size = (next.times[1] == -1 ? luckyDrawCount
                    : next.times[1]); i <= size; i++) {
                max += next.startScore;
                if (luckyDrawCount == i) {
                    return max;
                }
            }
        }
        return 20; // 默认一次20积分
    }

    public boolean isWarning() {
        List<LuckDrawReward> rewards = ((LuckDrawServiceV3) ServiceManager.services.get(LuckDrawServiceV3.class.getName())).getLuckDrawRewardList();
        // Warns when any non-cash reward's value minus the user's amount is at most the configured
        // difference; reward 50 with amount 45 gives 5, which warns if the limit is 5 or more.
        if (rewards != null && rewards.size() > 0) {
            for (int i = 0; i < rewards.size(); i++) {
                double rewardValue = Double.parseDouble(rewards.get(i).rewardValue);
                double accountAmount = Double.parseDouble(XSBusiSdk.getUserAmount());
                double subVal = BigDecimal.valueOf(rewardValue).subtract(BigDecimal.valueOf(accountAmount)).doubleValue();
                if (subVal <= ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).getWarningDiffAmount() && rewards.get(i).rewardType != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private int getLuckyDrawCount() {
        return SharedPrefs.getInt(KEY_LUCKY_COUNT, 0);
    }

    private void addLuckyDrawCount() {
        SharedPrefs.putInt(KEY_LUCKY_COUNT, getLuckyDrawCount() + 1);
    }

    private void addLuckDrawReward(LuckDrawReward luckDrawReward) {
        // Ensures the list is loaded and pruned before the new reward is put first and the list is
        // persisted.
        getLuckDrawRewardList();
        luckDrawRewards.addFirst(luckDrawReward);
        SharedPrefs.putString(KEY_LUCKYDRAW_REWARD, JsonUtils.toJSONString(luckDrawRewards));
    }
}
