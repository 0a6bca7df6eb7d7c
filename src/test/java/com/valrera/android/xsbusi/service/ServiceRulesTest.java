/*
 * Checks rule logic of the business services against configs written straight into their live
 * objects, with no reward server answering. service() looks an instance up in
 * ServiceManager.services by class name, and init() reaches the InitConfigService data those
 * services read, so a test edits init() fields and then calls the service. The withdraw tests
 * share launchWithAShortBalance; the last test answers only the claim path from a local HttpServer
 * on serverPort().
 */
package com.valrera.android.xsbusi.service;

import android.os.SystemClock;
import android.view.View;

import app.common.prefs.SharedPrefs;
import app.quiz.QuizFragment;
import app.quiz.RedPacketRewardCallback;
import app.quiz.WithdrawCallback;
import app.quiz.WithdrawFragment;

import com.gamemol.android.dollarwords.R;
import com.sun.net.httpserver.HttpServer;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.module.AdRule;
import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.module.LuckyDrawRules;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.WithdrawConfigBean;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawItemV3;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import sdk.core.impl.service.ServiceManager;
import sdk.core.impl.service.listener.RedPacketRewardListener;
import sdk.core.impl.service.util.MathUtils;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the business services hold, with no reward server. */
public class ServiceRulesTest extends AppTestBase {

    /**
     * Services are keyed by class name; a missing one yields null, since cast passes null through.
     */
    private static <T> T service(Class<T> type) {
        return type.cast(ServiceManager.services.get(type.getName()));
    }

    private static InitConfig.Data init() {
        return service(InitConfigService.class).config.data;
    }

    @Test
    public void aForcedVideoStepsThroughTheRatesFromItsLastTrigger() {
        AdRule rule = new AdRule();
        // times {1, -1} covers from the first trigger on without end, and rate {3, 5} gives the
        // gaps: the asserts expect triggers at 3, 8 and 11, that is 3, then 3+5, then 8+3.
        rule.times = new int[]{1, -1};
        rule.rate = new int[]{3, 5};
        init().forceCfgs = Collections.singletonList(rule);
        RedPacketServiceV3 red = service(RedPacketServiceV3.class);
        assertFalse(red.hasExtraReward(2, true));
        // A call with false does not record the trigger, so 3 still counts on the next call with
        // true, after which the count runs on from 3.
        assertTrue(red.hasExtraReward(3, false));
        assertTrue(red.hasExtraReward(3, true));
        assertFalse(red.hasExtraReward(7, true));
        assertTrue(red.hasExtraReward(8, true));
        assertFalse(red.hasExtraReward(10, true));
        assertTrue(red.hasExtraReward(11, true));
    }

    @Test
    public void theCombineCountdownFetchesARedPacketAtZero() {
        init().busiOpen = true;
        CombineRule rule = new CombineRule();
        rule.times = new int[]{-1, -1};
        rule.type = 1;
        // With rate 3 each call counts down, 2, 1, then at 0 a red packet fetch starts and
        // remaining_count is reset to 3.
        rule.rate = 3;
        init().combineRules = Collections.singletonList(rule);
        RedPacketServiceV3 red = service(RedPacketServiceV3.class);
        assertEquals(2, red.syntheticCheck(null));
        assertEquals(1, red.syntheticCheck(null));
        assertEquals(0, red.syntheticCheck(null));
        assertEquals(3, SharedPrefs.getInt("remaining_count", -1));
        // While the fetch runs nothing is counted; once it has failed, counting goes on.
        assertEquals(0, red.syntheticCheck(null));
        assertEquals(3, SharedPrefs.getInt("remaining_count", -1));
        // The fetch fails with no server; counting then resumes from 3, so a call returns 2.
        waitFor(() -> red.syntheticCheck(null) == 2);
    }

    @Test
    public void luckyDrawThresholdsAddUpAndCapTheScore() throws Exception {
        LuckDrawServiceV3 luck = service(LuckDrawServiceV3.class);
        // With no rules the next draw needs 20.
        assertEquals(20, luck.getNextDrawScore());
        LuckyDrawRules first = new LuckyDrawRules();
        first.times = new int[]{1, 2};
        first.startScore = 5;
        LuckyDrawRules later = new LuckyDrawRules();
        later.times = new int[]{3, -1};
        later.startScore = 10;
        init().luckyDrawRules = Arrays.asList(first, later);
        // Thresholds add up: draws 1 and 2 under the first rule need 5 each, reaching 5 and 10,
        // and draw 3 under the later rule adds 10, so after two draws the next needs 20.
        assertEquals(5, luck.getNextDrawScore());
        SharedPrefs.putInt("lucky_draw_get_count", 2);
        assertEquals(20, luck.getNextDrawScore());
        SharedPrefs.putInt(LuckDrawServiceV3.KEY_GAME_SCORE, 35);
        // A stored score of 35 is capped at the next threshold, 20; once the chance is taken the
        // threshold moves to 30 and the cap with it.
        assertEquals(20, luck.getScore());
        luck.checkLuckyDrawChance();
        assertEquals(30, luck.getNextDrawScore());
        assertEquals(30, luck.getScore());

        // A draw in a gap before an open-ended rule falls back to 20.
        first.times = new int[]{1, 1};
        SharedPrefs.putInt("lucky_draw_get_count", 1);
        assertEquals(20, (int) bounded(luck::getNextDrawScore));
    }

    @Test
    public void insertionAdsFollowTheIntervalOfTheirLevelRange() throws Exception {
        Method insertion = RedPacketServiceV3.class.getDeclaredMethod("hasInsertionAd", int.class);
        insertion.setAccessible(true);
        RedPacketServiceV3 red = service(RedPacketServiceV3.class);
        // Each entry is level_interval: up to level 10 every 2nd level has an ad (4 yes, 5 no), up
        // to 30 every 5th (15 yes, 16 no), and past the last bound none (40).
        init().insertionConfig = "10_2,30_5";
        assertEquals(true, insertion.invoke(red, 4));
        assertEquals(false, insertion.invoke(red, 5));
        assertEquals(true, insertion.invoke(red, 15));
        assertEquals(false, insertion.invoke(red, 16));
        assertEquals(false, insertion.invoke(red, 40));
        init().insertionConfig = "10_2";
        assertEquals(false, insertion.invoke(red, 4));
    }

    @Test
    public void amountsAreGroupedWithDotsForTheFirstWordCountry() {
        SharedPrefs.putString("WORD_COUNTRY", "1");
        // WORD_COUNTRY "1" groups with dots and "2" with commas; the fractional part is dropped in
        // both.
        assertEquals("1.234.567", MathUtils.formatThousands("1234567.8"));
        SharedPrefs.putString("WORD_COUNTRY", "2");
        assertEquals("1,234,567", MathUtils.formatThousands("1234567.8"));
    }

    /**
     * Launches with a withdraw of 750000 (id 2) configured and a balance of 100, once the withdraw
     * page's own config load has failed, with its toast.
     */
    private WithdrawServiceV5 launchWithAShortBalance() {
        launch();
        // Waiting for the loading view to go lets the page's own config load fail before the
        // config below is set.
        waitFor(() -> withdrawPage().loadingView.getVisibility() == View.GONE);
        WithdrawServiceV5 withdraw = service(WithdrawServiceV5.class);
        WithdrawItemV3 item = new WithdrawItemV3();
        item.id = 2;
        item.type = 2;
        item.balance = "750000";
        withdraw.config = new WithdrawConfigV3();
        withdraw.config.data = new WithdrawConfigBean();
        withdraw.config.data.withdrawConfigs = Collections.singletonList(item);
        // A reward of 100 under source 1001 gives a balance of 100, far short of the 750000 the
        // item needs.
        service(GameDataService.class).onReward(1001, "100", "100");
        return withdraw;
    }

    @Test
    public void aWithdrawIsCheckedHereAndItsConfigRefreshIsTriedThreeTimes() {
        WithdrawServiceV5 withdraw = launchWithAShortBalance();
        WithdrawCallback callback = new WithdrawCallback(withdrawPage());
        String failed = activity.getString(R.string.network_error_retry);

        // A short balance ends at once, with no config refresh.
        ShadowToast.reset();
        // The balance check fails before any network call, so the failed toast shows right away.
        withdraw.withdraw(2, "DANA", new HashMap<>(), callback);
        idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // An unknown amount refreshes the config, three tries 2 s apart, before it ends.
        ShadowToast.reset();
        long start = SystemClock.uptimeMillis();
        // An id absent from the config logs ERROR_WITHDRAW_1002 and starts the refresh; the next
        // withdraw shows get_moneying while it runs.
        withdraw.withdraw(9, "DANA", new HashMap<>(), callback);
        assertTrue(logged("[action=ERROR_WITHDRAW_1002]"));
        withdraw.withdraw(2, "DANA", new HashMap<>(), callback);
        idle();
        assertEquals(activity.getString(R.string.get_moneying), ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.showedToast(failed));
        // Three tries 2 s apart leave two gaps, so at least 4000 ms pass before the failed toast.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        assertTrue(logged("[action=ERROR_WITHDRAW_REFRESH]"));
    }

    @Test
    public void resultsArrivingAfterThePagesAreLeftReachNoPage() {
        // Passes if nothing throws while the delayed loading-view change and the later withdraw
        // and red reward callbacks run after the activity is destroyed.
        WithdrawServiceV5 withdraw = launchWithAShortBalance();
        WithdrawFragment page = withdrawPage();
        QuizFragment quiz = quiz();
        // The withdraw ends at once, and its loading view is to go 100 ms later; the pages are
        // left before that.
        page.loadingView.setVisibility(View.VISIBLE);
        withdraw.withdraw(2, "DANA", new HashMap<>(), new WithdrawCallback(page));
        controller.pause().stop().destroy();
        idleFor(100);
        withdraw.withdraw(2, "DANA", new HashMap<>(), new WithdrawCallback(page));
        XSBusiSdk.getRedReward("gone", false, new RedPacketRewardCallback(quiz));
        idle();
    }

    @Test
    public void aClaimAnsweredWithoutDataCountsAsAServerError() throws Exception {
        // Binds to loopback on serverPort(); backlog 0 lets the system choose its default.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
        // Only the claim is answered, with code 0 and no data; other paths get 404.
        bare.createContext("/osea/xigua/gate/rewardV1", exchange -> {
            byte[] answer = "{\"code\":\"0\",\"msg\":\"\"}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        bare.start();
        try {
            // Source 1001 is the number in the logged REDPACKET_SERVER_ERROR_1001 action; the
            // method is private, so it is reached by reflection, with a null listener.
            RedPacketRewardConfig config = new RedPacketRewardConfig();
            config.source = 1001;
            config.realSource = 1;
            config.times = 2;
            Method claim = RedPacketServiceV3.class.getDeclaredMethod("getRedPacketReward", RedPacketRewardConfig.class, boolean.class, boolean.class, int.class, RedPacketRewardListener.class);
            claim.setAccessible(true);
            claim.invoke(service(RedPacketServiceV3.class), config, false, false, 0, null);
            waitFor(() -> logged("[action=REDPACKET_SERVER_ERROR_1001]"));
        } finally {
            // Stopping in finally frees the port for later tests even when the wait fails.
            bare.stop(0);
        }
    }
}
