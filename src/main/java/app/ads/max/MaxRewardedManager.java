/*
 * Wraps one MaxRewardedAd for the "Reward1" slot, using a fixed unit id. Its flow matches the
 * interstitial manager. A show before the ad is ready sets waitingToShow and starts a load, and
 * onAdLoaded then retries the show with AdManager's activity. Each attempt rebinds the listeners
 * to the latest data and callback. Closing an ad starts a new load. loadRewardedAd pairs the
 * revenue reset with every load. onUserRewarded forwards the reward to the callback.
 */
package app.ads.max;

import app.login.core.AdRevenueTracker;
import app.login.core.AppInitializer;
import app.ads.AdManager;
import app.ads.AdProvider;
import app.ads.BaseAdManager;
import app.util.ReportUtils;

import app.common.prefs.SharedPrefs;
import common.text.TextBuilder;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.json.JSONObject;

public class MaxRewardedManager extends BaseAdManager implements AdProvider {
    public static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * Start of the pending load, or 0 if none; set by markLoadStart and cleared in both load
     * callbacks.
     */
    public volatile long loadStartTime = 0;

    public static MaxRewardedManager instance;
    public MaxRewardedAd rewardedAd;
    /**
     * Revenue of the ad loaded last; loadRewardedAd and load failure reset it to 0.
     */
    public  double lastRevenue = 0;

    public void tryShowAd(Activity activity, AdData data, XSAdSdk.AdCallback callback) {
        if (rewardedAd == null) {
        // The rewarded ad object is obtained from MaxRewardedAd.getInstance with the fixed unit
        // id.
        rewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID, activity);
    }

    if (rewardedAd.isReady()) {
        waitingToShow = false;
        setupListeners(data, callback);
        rewardedAd.showAd();
    }else  {
        // Marks a queued show so that the load completion path calls tryShowAd again.
        waitingToShow = true;
        setupListeners(data, callback);
        loadRewardedAd();
        markLoadStart();
    }
}

    /**
     * Replaces both listeners on each call, so only the latest data and callback receive events.
     */
    public final void setupListeners(AdData data, XSAdSdk.AdCallback callback) {
    rewardedAd.setListener(new MaxRewardedAdListener() {


        @Override
        public void onAdLoaded(MaxAd ad) {
            lastRevenue = ad.getRevenue();
            if (waitingToShow && AdManager.activityRef.get() != null) {
                // Retrying after the load finds the ad ready and shows it, clearing the flag.
                tryShowAd(AdManager.activityRef.get(),data,callback);
            }
            loadStartTime = 0;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            lastRevenue = 0;
            // A failure while a show is queued ends the wait and also reports
            // Reward1_LOAD_SHOW_FAIL with the error code; Reward1_LOAD_FAIL is reported for every
            // failure.
            if (waitingToShow) {
                waitingToShow = false;
                String showError = TextBuilder.of("5s广告加载失败").append(error.getCode()).toString();
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("ad_show_error", showError);
                    ReportUtils.reportEvent("Reward1_LOAD_SHOW_FAIL", jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onAdFailed(String.valueOf(error.getCode()), data);
            }
            try {
                JSONObject jsonResult = new JSONObject();
                jsonResult.put("ad_load_errorcode", String.valueOf(error.getCode()));
                ReportUtils.reportEvent("Reward1_LOAD_FAIL", jsonResult.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadStartTime = 0;
        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            AppInitializer.tenjinReportPending = false;
            if (callback != null) {
                callback.onAdShown(data);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Preloads the next rewarded ad immediately after this one closes.
            loadRewardedAd();
            markLoadStart();
            if (callback != null) {
                callback.onAdClosed(true,data);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (callback != null) {
                callback.onAdFailed(String.valueOf(error.getCode()), data);
            }
            try {
                JSONObject jsonResult = new JSONObject();
                jsonResult.put("ad_show_error",  String.valueOf(error.getCode()));
                ReportUtils.reportEvent("Reward1_LOAD_SHOW_FAIL", jsonResult.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            if (callback != null) {
                callback.onAdRewarded(data);
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {

        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {

        }
    });

    rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            double revenue = ad.getRevenue();
            if (callback != null) {
                // Data is filled with the network placement and revenue text before being passed
                // to the callback.
                data.setAdSourceId(ad.getNetworkPlacement());
                data.setBidding(revenue + "");
                callback.onAdRevenue(data);
            }
            // Only positive revenue updates the eCPM averages and the tracker; every payment is
            // logged.
            if (revenue > 0) {
                AdManager.getInstance().recordEcpm(revenue);
                AdRevenueTracker.Holder.INSTANCE.trackRevenue(revenue);
            }
            SharedPrefs.logAdRevenue(ad.getRevenue(),ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getDisplayName());
        }
    });
}

    /**
     * Resets lastRevenue before each load so a stale value is not read while the new ad loads.
     */
    public final void loadRewardedAd() {
        lastRevenue = 0;
        rewardedAd.loadAd();
    }

    /**
     * Keeps the earliest start time while loads overlap; a load callback sets it back to 0.
     */
    public final synchronized void markLoadStart() {
        if (loadStartTime == 0L) {
            loadStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void showAd(Activity activity, AdData data, XSAdSdk.AdCallback callback) {
        tryShowAd(activity,data,callback);
    }

    @Override
    public String getAdName() {
        return "Reward1";
    }
}
