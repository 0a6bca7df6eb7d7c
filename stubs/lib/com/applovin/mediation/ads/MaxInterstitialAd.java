// Stand-in for the AppLovin MAX SDK (not the real library): an interstitial ad shown as a
// 5-second full-screen dialog the user can close at any time.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, MaxAdFormat.INTERSTITIAL, 0.005);
    }

    public void setListener(MaxAdListener l) {
        setAdListener(l);
    }
}
