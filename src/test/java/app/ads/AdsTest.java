/*
 * Robolectric tests of the ad flow, run against a local server. They cover rewarded and full
 * videos shown through XSAdSdk, load failures after the network is cut, revenue logging, and the
 * eCPM running averages kept in SharedPrefs. Outcomes records each listener call in order so a
 * whole sequence can be compared at once. The idle times passed to idleFor set how far an ad has
 * got before it is closed, so changing them changes which callbacks fire.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;

import app.ads.max.MaxRewardedManager;
import app.common.prefs.SharedPrefs;
import app.quiz.QuizFragment;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads through XSAdSdk, the MAX managers and the ad SDK stand-in. */
public class AdsTest extends AppTestBase {

    /**
     * Starts the server once for the class, before any test launches the app.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /** Records what a video tells its listener. */
    static class Outcomes implements XSAdSdk.VideoAdListener, XSAdSdk.AdShowListener {
        /**
         * Listener calls in arrival order, compared whole against expected lists.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onReward() { calls.add("reward"); }
        @Override public void onRewardMissed() { calls.add("missed"); }
        @Override public void onClose() { calls.add("close"); }
        @Override public void onError() { calls.add("error"); }
        @Override public void onAdShow() { calls.add("show"); }
        @Override public void onAdFailed() { calls.add("failed"); }
        @Override public void onAdClosed() { calls.add("closed"); }
    }

    /**
     * Builds the ad request each test shows; only the type differs between rewarded and full
     * videos.
     */
    private static AdData ad(String type) {
        AdData data = new AdData();
        data.setSource("6000");
        data.setType(type);
        return data;
    }

    /**
     * Setting showGuide to 1 before launching keeps the first-start guide dialog from covering the
     * quiz page.
     */
    private void launchPastGuide() {
        SharedPrefs.putInt("showGuide", 1);
        launch();
    }

    @Test
    public void aRewardedVideoTellsWhetherItWasWatched() {
        launchPastGuide();
        Outcomes watched = new Outcomes();
        XSAdSdk.showAd(ad("reward_video"), (XSAdSdk.VideoAdListener) watched);
        idleFor(100);
        // Letting the video run five seconds before closing is what makes this show report reward
        // rather than missed.
        idleFor(5000);
        click(adCloseButton());
        idle();
        assertEquals(Arrays.asList("reward", "close"), watched.calls);

        // The ad reloads after closing; a show before it is ready waits for the load.
        Outcomes skipped = new Outcomes();
        XSAdSdk.showAd(ad("reward_video"), (XSAdSdk.VideoAdListener) skipped);
        // Right after the first close the ad is still reloading, so this show is held as waiting
        // until the load finishes within 400 ms.
        assertTrue(MaxRewardedManager.instance.waitingToShow);
        idleFor(400);
        assertFalse(MaxRewardedManager.instance.waitingToShow);
        // Closed at once, this video reports missed then close.
        click(adCloseButton());
        idle();
        assertEquals(Arrays.asList("missed", "close"), skipped.calls);
    }

    @Test
    public void aVideoThatCannotLoadTellsItsError() {
        launchPastGuide();
        XSAdSdk.showAd(ad("reward_video"), (XSAdSdk.VideoAdListener) new Outcomes());
        idleFor(100);
        // Cutting the network before closing makes the reload that follows the close fail, logged
        // with error code -1009.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(adCloseButton());
        idle();
        assertTrue(logged("[action=Reward1_LOAD_FAIL,ad_load_errorcode=-1009]"));

        Outcomes failing = new Outcomes();
        // With no loaded ad, a new show goes straight to onError and logs the show failure with
        // the same code.
        XSAdSdk.showAd(ad("reward_video"), (XSAdSdk.VideoAdListener) failing);
        idle();
        assertEquals(Arrays.asList("error"), failing.calls);
        assertTrue(logged("[action=Reward1_LOAD_SHOW_FAIL,ad_show_error=5s广告加载失败-1009]"));
    }

    @Test
    public void fullVideosShowThroughTheInterstitialAndCountWhenClosed() {
        launchPastGuide();
        Outcomes full = new Outcomes();
        // Cast to AdShowListener, the full video reports show then reward once closed.
        XSAdSdk.showAd(ad("full_video"), (XSAdSdk.AdShowListener) full);
        idleFor(400);
        // One interstitial revenue line means the full video was served in the interstitial
        // format.
        assertEquals(1, interstitialsPaid());
        click(adCloseButton());
        idle();
        assertEquals(Arrays.asList("show", "reward"), full.calls);

        idleFor(400);
        // After the reload has had 400 ms, an insertion key shows another interstitial, raising
        // the paid count to two.
        XSAdSdk.showInterVideo("answer_insertion_1001_10", null);
        idleFor(100);
        assertTrue(latestDialog().isShowing());
        assertEquals(2, interstitialsPaid());
    }

    /**
     * Counts paid interstitials as the lines logged under the XSBusiSdk tag whose message names
     * the Interstitial format.
     */
    private static long interstitialsPaid() {
        return org.robolectric.shadows.ShadowLog.getLogsForTag("XSBusiSdk").stream()
                .filter(item -> item.msg.contains("format=Interstitial")).count();
    }

    @Test
    public void aPaidAdUpdatesTheEcpmAveragesAndTheRevenueTotal() {
        launchPastGuide();
        XSAdSdk.showAd(ad("reward_video"), (XSAdSdk.VideoAdListener) new Outcomes());
        idleFor(100);
        // The paid rewarded ad records one eCPM sample of 0.01, so both the overall and the daily
        // averages equal it, and the logged revenue total is 0.01.
        assertEquals(1, SharedPrefs.getInt("ECPM_COUNT", 0));
        assertEquals(0.01f, SharedPrefs.getPrefs().getFloat(SharedPrefs.buildKey("ECPM_AVG", SharedPrefs.KEY_GROUP), 0f), 1e-6);
        assertEquals(0.01f, SharedPrefs.getPrefs().getFloat(SharedPrefs.buildKey("ECPM_DAILY_AVG", SharedPrefs.KEY_GROUP), 0f), 1e-6);
        assertTrue(logged("[action=ad_revenue_total,total=0.01]"));
        assertTrue(logged("[action=ad_revenue,revenue=0.01,network=AppLovin,unit=YOUR_REWARDED_AD_UNIT_ID,format=Rewarded]"));
    }

    @Test
    public void aRedPacketOnAForcedVideoCountPaysDoubleOnceWatched() {
        // Starting from three right answers puts the next red packet on a forced video count, so
        // finishing the word brings the no-close toast and a video.
        SharedPrefs.putInt("DT_SUC_COUNT", 3);
        launchPastGuide();
        QuizFragment q = quiz();
        while (q.answerPattern.contains("_")) {
            pick(letterAtFirstBlank());
        }
        waitFor(() -> activity.getString(R.string.video_no_close).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(latestDialog().isShowing());
        idleFor(5000);
        click(adCloseButton());
        waitFor(() -> q.answerPattern.contains("_"));
        idleFor(1600);
        // The video was watched for five seconds before closing, so after the 1600 ms balance
        // update the doubled payout shows as Rp20.
        assertEquals("Rp20", q.moneyText.getText().toString());
    }

    @Test
    public void theInsertionAdShowsAfterARewardOnAnInsertionLevel() {
        // Nine right answers and a stored last-force record put the next reward on an insertion
        // level, so the reward is followed by an interstitial dialog.
        SharedPrefs.putInt("DT_SUC_COUNT", 9);
        SharedPrefs.putString("LAST_FORCE_INFO", "4_0_9");
        launchPastGuide();
        answerWord();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(logged("format=Interstitial"));
    }

    @Test
    public void theEcpmAverageTakesPositiveValuesAndTheDailyOneRestartsOnANewDay() {
        AdManager ads = AdManager.getInstance();
        // A zero eCPM is not counted: samples 2 and 4 give count 2 and average 3 for both the
        // overall and the daily figures.
        ads.recordEcpm(2);
        ads.recordEcpm(4);
        ads.recordEcpm(0);
        assertEquals(2, SharedPrefs.getInt("ECPM_COUNT", 0));
        assertEquals(3f, average("ECPM_AVG"), 1e-6);
        assertEquals(2, SharedPrefs.getInt("ECPM_DAILY_COUNT", 0));
        assertEquals(3f, average("ECPM_DAILY_AVG"), 1e-6);

        // A stale stored date makes the next sample start a new day. The daily figures restart at
        // count 1, average 6, the overall average becomes (2+4+6)/3 = 4, and today's date is
        // stored.
        SharedPrefs.putString("ECPM_DAILY_DATE", "00-01-01");
        ads.recordEcpm(6);
        assertEquals(3, SharedPrefs.getInt("ECPM_COUNT", 0));
        assertEquals(4f, average("ECPM_AVG"), 1e-6);
        assertEquals(1, SharedPrefs.getInt("ECPM_DAILY_COUNT", 0));
        assertEquals(6f, average("ECPM_DAILY_AVG"), 1e-6);
        assertEquals(AdManager.dateFormat.format(new java.util.Date()), SharedPrefs.getString("ECPM_DAILY_DATE", ""));
    }

    /**
     * Reads a stored float average under its grouped key, 0 when absent.
     */
    private static float average(String key) {
        return SharedPrefs.getPrefs().getFloat(SharedPrefs.buildKey(key, SharedPrefs.KEY_GROUP), 0f);
    }
}
