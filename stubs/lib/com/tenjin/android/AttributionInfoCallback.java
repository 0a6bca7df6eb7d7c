// Stand-in for the Tenjin SDK (not the real library): receives the install's attribution data.
package com.tenjin.android;

import java.util.Map;

public interface AttributionInfoCallback {
    void onSuccess(Map<String, String> data);
}
