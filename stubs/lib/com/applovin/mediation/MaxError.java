// Stand-in for the AppLovin MAX SDK (not the real library): a load/display error code.
package com.applovin.mediation;

public interface MaxError {
    int getCode();
}
