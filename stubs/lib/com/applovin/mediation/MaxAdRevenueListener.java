// Stand-in for the AppLovin MAX SDK (not the real library): per-impression revenue callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
