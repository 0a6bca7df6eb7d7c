// Stand-in for the AppLovin MAX SDK (not the real library): marker for a granted reward.
package com.applovin.mediation;

public interface MaxReward {
}
