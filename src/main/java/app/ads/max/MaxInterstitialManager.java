/*
 * Wraps one MaxInterstitialAd for the "Full1" slot. showAd goes through tryShowAd, which shows the
 * ad at once if it is ready. Otherwise it sets waitingToShow, rebinds the listeners and starts a
 * load, and onAdLoaded calls tryShowAd again with the activity held by AdManager. Each attempt
 * replaces the listeners, so events go to the data and callback of the latest request. Closing an
 * ad starts the next load. Paid revenue feeds AdManager.recordEcpm and AdRevenueTracker.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.json.JSONObject;

public class MaxInterstitialManager extends BaseAdManager implements AdProvider {

    /**
     * Start time of the pending load, or 0 if none; volatile because load callbacks reset it.
     */
    public volatile long loadStartTime = 0;

    /**
     * Revenue of the ad loaded last, set by onAdLoaded; reset to 0 before each load and on failure
     * or close.
     */
    public double lastRevenue = 0;

    public MaxInterstitialAd interstitialAd;

    public static MaxInterstitialManager instance;

    public void tryShowAd(Activity activity, AdData data, XSAdSdk.AdCallback callback) {
        if (interstitialAd == null) {
            // Created with the "full_video" unit id if preload has not already created it.
            interstitialAd = new MaxInterstitialAd(SharedPrefs.getConfig("full_video"), activity);
        }
        if (interstitialAd.isReady()) {
            waitingToShow = false;
            setupListeners(data, callback);
            interstitialAd.showAd();
        } else {
            // Queues the show: when the load completes, onAdLoaded sees this flag and calls
            // tryShowAd again.
            waitingToShow = true;
            setupListeners(data, callback);
            lastRevenue = 0;
            interstitialAd.loadAd();
            markLoadStart();
        }
    }

    /**
     * Only the first of several overlapping loads is timed; a load at t=1000 followed by another
     * at t=1500 keeps 1000 until a load callback clears it.
     */
    public final synchronized void markLoadStart() {
        if (loadStartTime == 0L) {
            loadStartTime = System.currentTimeMillis();
        }

    }

    /**
     * Binds new listeners that capture data and callback; a null callback, as preload passes, is
     * allowed everywhere.
     */
    public final void setupListeners(AdData data, XSAdSdk.AdCallback callback) {
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                lastRevenue = ad.getRevenue();
                if (waitingToShow && AdManager.activityRef.get() != null) {
                    // The second tryShowAd finds the ad ready, clears waitingToShow and shows it.
                    tryShowAd(AdManager.activityRef.get(), data, callback);
                }
                loadStartTime = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Cleared whenever an interstitial is actually displayed.
                AppInitializer.tenjinReportPending = false;
                if (callback != null) {
                    callback.onAdShown(data);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                lastRevenue = 0;
                // Starts loading the next ad as soon as this one closes, so a later show can be
                // immediate.
                interstitialAd.loadAd();
                markLoadStart();
                if (callback != null) {
                    callback.onAdClosed(true, data);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                lastRevenue = 0;
                // Only a failure during a queued show reports Full1_LOAD_SHOW_FAIL, with the error
                // code appended to the fixed text; every failure also reports Full1_LOAD_FAIL
                // below.
                if (waitingToShow) {
                    waitingToShow = false;
                    String showError = TextBuilder.of("5s广告加载失败")
                            .append(error.getCode()).toString();
                    try {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("ad_show_error", showError);
                        ReportUtils.reportEvent("Full1_LOAD_SHOW_FAIL", jsonResult.toString());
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
                    ReportUtils.reportEvent("Full1_LOAD_FAIL", jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadStartTime = 0;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (callback != null) {
                    callback.onAdFailed(String.valueOf(error.getCode()), data);
                }
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("ad_show_error",  String.valueOf(error.getCode()));
                    ReportUtils.reportEvent("Full1_LOAD_SHOW_FAIL", jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                if (callback != null) {
                    // Reached only with a callback, and callers that pass a callback pass the
                    // matching data with it.
                    data.setAdSourceId(ad.getNetworkPlacement());
                    data.setBidding(revenue + "");
                    callback.onAdRevenue(data);
                }
                // Revenue of zero or below is left out of the averages and the tracker but is
                // still logged below.
                if (revenue > 0) {
                    AdManager.getInstance().recordEcpm(revenue);
                    AdRevenueTracker.Holder.INSTANCE.trackRevenue(revenue);
                }
                SharedPrefs.logAdRevenue(ad.getRevenue(),ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getDisplayName());
            }
        });
    }

    @Override
    public void showAd(Activity activity, AdData data, XSAdSdk.AdCallback callback) {
            tryShowAd(activity,data,callback);
    }

    @Override
    public String getAdName() {
        return "Full1";
    }
}
