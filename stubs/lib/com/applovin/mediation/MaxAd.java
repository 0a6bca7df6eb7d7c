// Stand-in for the AppLovin MAX SDK (not the real library): a loaded ad's details.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkPlacement();

    String getNetworkName();

    String getAdUnitId();

    MaxAdFormat getFormat();
}
