/*
 * Contract shared by both MAX managers: show an ad for an AdData, report through the callback, and
 * name the source.
 */
package app.ads;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

public interface AdProvider {
    void showAd(Activity activity, AdData data, XSAdSdk.AdCallback callback);
    String getAdName();

}
