/*
 * Static entry points the pages call for balance, config switches, score, lucky draw, red packets
 * and withdrawal, each looking up its service in ServiceManager.services by class name and
 * delegating to it. The config getters read fields of InitConfigService's current config data, so
 * they reflect whatever that service holds at the moment of the call. Nothing is cached here;
 * every call needs its service registered, and the config getters need config data loaded.
 */
package com.valrera.android.xsbusi;

import android.text.Spanned;

import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import java.util.Map;

import sdk.core.impl.service.ServiceManager;
import sdk.core.impl.service.listener.RedPacketRewardListener;
import sdk.core.impl.service.listener.RedPacketConfigListener;
import sdk.core.impl.service.listener.LuckDrawResultListener;
import sdk.core.impl.service.unity.callback.WithdrawConfigListener;
import sdk.core.impl.service.unity.callback.WithdrawListener;
import sdk.core.impl.service.util.MathUtils;

/**
 * What the pages ask of the business SDK, each passed to the service that holds it.
 */
public class XSBusiSdk {

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type) {
        // The map is keyed by the class's full name; when nothing is registered under it, the
        // result is null and the caller's next method call throws.
        return (T) ServiceManager.services.get(type.getName());
    }

    /**
     * Reads config.data on every call rather than keeping a copy, so each getter sees the data
     * current at that moment.
     */
    private static InitConfig.Data initConfig() {
        return service(InitConfigService.class).config.data;
    }

    /**
     * The balance as a whole number.
     */
    public static String getCashAmount() {
        return MathUtils.floorToIntString(getUserAmount());
    }

    public static String getUserAmount() {
        return service(GameDataService.class).getAmountString();
    }

    public static int getControlAmount() {
        return service(WithdrawServiceV5.class).getControl();
    }

    /**
     * The refresh only asks GameDataService to check for a config update; any new values arrive
     * through that service, not through a return value.
     */
    public static void refreshAccount() {
        service(GameDataService.class).checkConfigUpdate();
    }

    public static boolean isBusiOpen() {
        return initConfig().busiOpen;
    }

    public static boolean getSimplePop() {
        return initConfig().simplePop;
    }

    public static int getFullVideoCount() {
        return initConfig().fullVideoCount;
    }

    public static boolean bidding() {
        return initConfig().bidding;
    }

    public static boolean isShowToast() {
        return initConfig().showToast;
    }

    public static boolean isAnswerInsertion() {
        return initConfig().answerInsertion;
    }

    public static double getUsToYnRate() {
        return initConfig().usToYnRate;
    }

    public static int getScore() {
        return service(LuckDrawServiceV3.class).getScore();
    }

    public static int getNextDrawScore() {
        return service(LuckDrawServiceV3.class).getNextDrawScore();
    }

    /**
     * Scores a right answer; it also counts towards today's right answers.
     */
    public static void addScore(int score) {
        // Two services change per right answer: the day's right count rises first, then
        // LuckDrawServiceV3 is told of the score.
        service(RedPacketServiceV3.class).addCurrentDayRightCount();
        service(LuckDrawServiceV3.class).onScore(score);
    }

    public static void onCheckLuckyDrawChance() {
        service(LuckDrawServiceV3.class).checkLuckyDrawChance();
    }

    /**
     * The result comes later through listener; LuckDrawResultCallback, on a win, posts the dialog
     * task and then calls onCheckLuckyDrawChance.
     */
    public static void lucky(LuckDrawResultListener listener) {
        service(LuckDrawServiceV3.class).luckDraw(listener);
    }

    /**
     * Counts a right answer towards the next red packet; 0 or less when this one fetches it.
     */
    public static int syCheck(RedPacketConfigListener listener) {
        return service(RedPacketServiceV3.class).syntheticCheck(listener);
    }

    public static void getRedReward(String configId, boolean hasExtraReward, RedPacketRewardListener listener) {
        service(RedPacketServiceV3.class).handleRedPacketClick(configId, hasExtraReward, listener);
    }

    public static int getRedSuccessCount() {
        return service(RedPacketServiceV3.class).getSuccessCount();
    }

    public static Spanned getGuideBubblesText() {
        return service(WithdrawServiceV5.class).getGuideBubblesText();
    }

    public static void getWithdrawConfig(WithdrawConfigListener listener) {
        service(WithdrawServiceV5.class).getGameConfig(listener);
    }

    /**
     * The id, card and bank details go to WithdrawServiceV5 unchanged, and the outcome comes only
     * through listener.
     */
    public static void withDraw(int id, String card, Map<String, String> bankInfo, WithdrawListener listener) {
        service(WithdrawServiceV5.class).withdraw(id, card, bankInfo, listener);
    }
}
