/*
 * Keeps one shared AdManager that warms up both AppLovin MAX managers and keeps running eCPM
 * averages in shared preferences. preload saves the activity in a static weak reference. Both
 * managers' onAdLoaded callbacks read that reference to show a queued ad. preload then creates
 * each manager's ad object on first use, or reloads it if it is not ready, and clears
 * waitingToShow. The revenue listeners call recordEcpm, which updates an all-time average and then
 * calls recordDailyEcpm, which restarts its counters whenever the day taken from TimeService
 * changes.
 */
package app.ads;

import android.app.Activity;

import app.ads.max.MaxInterstitialManager;
import app.ads.max.MaxRewardedManager;

import app.common.prefs.SharedPrefs;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.valrera.android.xsbusi.service.TimeService;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import sdk.core.impl.service.ServiceManager;

public class AdManager {

    public static AdManager instance;
    /**
     * Creates the instance lazily on first call; synchronized so that callers of getInstance
     * cannot create two.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    /**
     * Static, so each manager's onAdLoaded can reach the activity without holding it strongly;
     * get() returns null once the activity is collected, which suppresses the automatic show.
     */
    public static WeakReference<Activity> activityRef;
    public void preload(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (MaxRewardedManager.instance == null) {
            MaxRewardedManager.instance = new MaxRewardedManager();
        }
        MaxRewardedManager rewardedManager = MaxRewardedManager.instance;
        MaxRewardedAd rewardedAd = rewardedManager.rewardedAd;
        // On first use the ad object is created and listeners are bound with null data and
        // callback, so preload loads only report load failures and revenue and never notify a
        // caller.
        if (rewardedAd == null) {
            rewardedManager.rewardedAd = MaxRewardedAd.getInstance(MaxRewardedManager.REWARDED_AD_UNIT_ID, activity);
            rewardedManager.setupListeners(null, null);
            rewardedManager.loadRewardedAd();
            rewardedManager.markLoadStart();
        } else if (!rewardedAd.isReady()) {
            rewardedManager.loadRewardedAd();
            rewardedManager.markLoadStart();
        }
        // Cleared so that a load started here does not show the ad automatically when it
        // completes.
        rewardedManager.waitingToShow = false;

        if (MaxInterstitialManager.instance == null) {
            MaxInterstitialManager.instance = new MaxInterstitialManager();
        }
        MaxInterstitialManager interstitialManager = MaxInterstitialManager.instance;
        MaxInterstitialAd interstitialAd = interstitialManager.interstitialAd;
        if (interstitialAd == null) {
            // The interstitial unit id comes from the "full_video" config value.
            interstitialManager.interstitialAd = new MaxInterstitialAd(SharedPrefs.getConfig("full_video"), activity);
            interstitialManager.setupListeners(null, null);
            // lastRevenue is reset before every load so it only ever holds the revenue of the ad
            // now loading.
            interstitialManager.lastRevenue = 0;
            interstitialManager.interstitialAd.loadAd();
            interstitialManager.markLoadStart();
        } else if (!interstitialAd.isReady()) {
            interstitialManager.lastRevenue = 0;
            interstitialManager.interstitialAd.loadAd();
            interstitialManager.markLoadStart();
        }
        interstitialManager.waitingToShow = false;
    }

    /**
     * Day key compared as a string; two times map to the same day exactly when their yy-MM-dd text
     * matches.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");

    // ecpm统计
    public synchronized void recordEcpm(double rawEcpm) {
        float ecpm = (float) rawEcpm;

        int count = SharedPrefs.getInt("ECPM_COUNT", 0);
        // The average is read directly from the preferences under the key built from the name and
        // KEY_GROUP, with 0 as the default.
        float avg = SharedPrefs.getPrefs().getFloat(SharedPrefs.buildKey("ECPM_AVG", SharedPrefs.KEY_GROUP), 0f);

        if (ecpm > 0) {
            SharedPrefs.putInt("ECPM_COUNT", ++count);
            float newAvg = (avg * (count - 1) + ecpm) / count;
            SharedPrefs.putFloat("ECPM_AVG", newAvg);
        }
        // 记录每日ECPM
        recordDailyEcpm(ecpm);
    }

    public final void recordDailyEcpm(float ecpm) {
        synchronized (this) {
            // The current time comes from the TimeService registered in ServiceManager.services
            // under its class name, not from the device clock.
            String today = dateFormat.format(new Date(((TimeService) ServiceManager.services.get(TimeService.class.getName())).getCurrentTime()));
            String lastDate = SharedPrefs.getString("ECPM_DAILY_DATE", null);
            // A new day, or no saved date, discards the daily counters so the daily average starts
            // again from zero.
            if (!today.equals(lastDate)) {
                SharedPrefs.remove("ECPM_DAILY_COUNT");
                SharedPrefs.remove("ECPM_DAILY_AVG");
            }
        }
        int dailyCount = SharedPrefs.getInt("ECPM_DAILY_COUNT", 0);
        float dailyAvg = SharedPrefs.getPrefs().getFloat(SharedPrefs.buildKey("ECPM_DAILY_AVG", SharedPrefs.KEY_GROUP), 0f);
        if (ecpm > 0) {
            SharedPrefs.putInt("ECPM_DAILY_COUNT", ++dailyCount);
            // Same running-mean formula as the all-time average, applied to the day's counters.
            float newDailyAvg = (dailyAvg * (dailyCount - 1) + ecpm) / dailyCount;
            SharedPrefs.putFloat("ECPM_DAILY_AVG", newDailyAvg);
            // The date is saved only when a positive value is recorded, so until then each call on
            // a new day clears the counters again.
            SharedPrefs.putString("ECPM_DAILY_DATE",
                    dateFormat.format(new Date(((TimeService) ServiceManager.services.get(TimeService.class.getName())).getCurrentTime())));
        }
    }
}
