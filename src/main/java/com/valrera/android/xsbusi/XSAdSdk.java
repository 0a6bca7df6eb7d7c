/*
 * Routes an AdData to an ad provider and turns the provider's raw callbacks into the simpler
 * listener calls the pages use. show picks the interstitial manager for "full_video" and the
 * rewarded manager for every other type, and it fails at once with "no_activity" when AdManager
 * holds no live activity. Outcome records whether a reward came and, on close, decides whether the
 * video counted; the showAd overloads subclass it to map that result onto VideoAdListener or
 * AdShowListener.
 */
package com.valrera.android.xsbusi;

import android.app.Activity;

import app.ads.AdManager;
import app.ads.AdProvider;
import app.ads.max.MaxInterstitialManager;
import app.ads.max.MaxRewardedManager;

import com.valrera.android.sdk.bean.AdData;

/**
 * Shows ads: rewarded videos through MaxRewardedManager, full videos through
 * MaxInterstitialManager, on the activity AdManager holds.
 */
public class XSAdSdk {

    /**
     * What an ad provider reports of one ad.
     */
    public interface AdCallback {
        void onAdShown(AdData data);

        void onAdRewarded(AdData data);

        void onAdClosed(boolean closed, AdData data);

        void onAdFailed(String code, AdData data);

        void onAdRevenue(AdData data);
    }

    public interface VideoAdListener {
        void onReward();

        void onRewardMissed();

        void onClose();

        void onError();
    }

    public interface AdShowListener {
        void onAdShow();

        void onAdFailed();

        void onAdClosed();

        void onReward();
    }

    /**
     * Tells a video's outcome: a full video counts as watched once closed, a rewarded one only when
     * the provider rewarded the user before it closed.
     */
    static class Outcome implements AdCallback {
        final boolean fullVideo;
        /**
         * Set by onAdRewarded and read on close; a reward that arrives after the close is not
         * counted.
         */
        boolean rewarded;

        Outcome(AdData data) {
            fullVideo = "full_video".equals(data.getType());
        }

        /**
         * These hooks are empty here, so an Outcome used directly, as showInterVideo does with a
         * null listener, ignores every event.
         */
        void shown() {
        }

        void closed(boolean watched) {
        }

        void failed() {
        }

        @Override
        public void onAdShown(AdData data) {
            shown();
        }

        @Override
        public void onAdRewarded(AdData data) {
            rewarded = true;
        }

        @Override
        public void onAdClosed(boolean closed, AdData data) {
            // Example: a rewarded video closed before its reward gives closed(false), while a full
            // video closed at any point gives closed(true).
            closed(fullVideo || rewarded);
        }

        @Override
        public void onAdFailed(String code, AdData data) {
            failed();
        }

        @Override
        public void onAdRevenue(AdData data) {
        }
    }

    public static void showAd(AdData data, final VideoAdListener listener) {
        show(data, new Outcome(data) {
            @Override
            void closed(boolean watched) {
                if (watched) {
                    listener.onReward();
                } else {
                    listener.onRewardMissed();
                }
                // onClose runs after either outcome, so this listener hears the reward result
                // first and the close second.
                listener.onClose();
            }

            @Override
            void failed() {
                listener.onError();
            }
        });
    }

    public static void showAd(AdData data, final AdShowListener listener) {
        show(data, new Outcome(data) {
            @Override
            void shown() {
                listener.onAdShow();
            }

            @Override
            void closed(boolean watched) {
                if (watched) {
                    listener.onReward();
                } else {
                    // Here a missed reward reports only onAdClosed, and a watched video reports
                    // onReward with no separate close call.
                    listener.onAdClosed();
                }
            }

            @Override
            void failed() {
                listener.onAdFailed();
            }
        });
    }

    /**
     * Shows a full video for source; listener may be null.
     */
    public static void showInterVideo(String source, AdShowListener listener) {
        AdData data = new AdData();
        data.setSource(source);
        data.setType("full_video");
        data.setCdIgnor(true);
        // With no listener the ad still shows, through a bare Outcome that reacts to nothing.
        if (listener == null) {
            show(data, new Outcome(data));
        } else {
            showAd(data, listener);
        }
    }

    public static void show(final AdData data, final AdCallback callback) {
        // activityRef may be unset or already cleared; in either case the ad fails synchronously
        // on the calling thread.
        final Activity activity = AdManager.activityRef == null ? null : AdManager.activityRef.get();
        if (activity == null) {
            callback.onAdFailed("no_activity", data);
            return;
        }
        final AdProvider provider;
        if ("full_video".equals(data.getType())) {
            // Each manager is created on first use and then reused for every later ad of that
            // type.
            if (MaxInterstitialManager.instance == null) {
                MaxInterstitialManager.instance = new MaxInterstitialManager();
            }
            provider = MaxInterstitialManager.instance;
        } else {
            if (MaxRewardedManager.instance == null) {
                MaxRewardedManager.instance = new MaxRewardedManager();
            }
            provider = MaxRewardedManager.instance;
        }
        // The provider is called on the UI thread whatever thread show was called from.
        activity.runOnUiThread(() -> provider.showAd(activity, data, callback));
    }
}
