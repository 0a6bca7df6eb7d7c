// Stand-in for the AppLovin MAX SDK (not the real library): a rewarded ad (one per ad unit id,
// shown on the latest activity given)
// that grants the reward when its 5-second stand-in video is watched to the end.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, MaxAdFormat.REWARDED, 0.01);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, instance);
        }
        // The ad shows on the latest activity it was asked for.
        instance.activity = activity;
        return instance;
    }

    public void setListener(MaxRewardedAdListener l) {
        setAdListener(l);
    }

    @Override
    void onVideoStarted() {
        MaxRewardedAdListener l = rewardedListener();
        if (l != null) l.onRewardedVideoStarted(ad);
    }

    @Override
    void onVideoCompleted() {
        post(() -> {
            MaxRewardedAdListener l = rewardedListener();
            if (l != null) {
                l.onRewardedVideoCompleted(ad);
                l.onUserRewarded(ad, new Reward());
            }
        });
    }

    private MaxRewardedAdListener rewardedListener() {
        MaxAdListener l = listener();
        return l instanceof MaxRewardedAdListener ? (MaxRewardedAdListener) l : null;
    }

    private static final class Reward implements MaxReward {
    }
}
