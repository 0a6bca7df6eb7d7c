// Stand-in for the AppLovin MAX SDK (not the real library): the ad formats the app uses.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
