/*
 * Runs when the AppLovin SDK finishes initializing. It acts only while the user-country step is
 * unfinished and no tdid exists. It marks the step finished before checking the country. A code
 * found in LocaleUtils.countryCodes is logged and reported, and WORD_COUNTRY is also stored when
 * that code is the first entry.
 */
package app.ads;

import app.util.LocaleUtils;
import app.util.ReportUtils;

import app.common.prefs.SharedPrefs;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;


import org.json.JSONObject;

/**
 * Uses the country reported at AppLovin initialization to flag the first entry of countryCodes
 * and report it once.
 */
public class CountryCodeListener implements AppLovinSdk.SdkInitializationListener {

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            // Returning here does not mark the step finished, so a later initialization with a
            // country code can still run it.
            if (appLovinSdkConfiguration == null ||
                    TextUtils.isEmpty(appLovinSdkConfiguration.getCountryCode())) {
                return;
            }
            String countryCode = appLovinSdkConfiguration.getCountryCode();
            if (!ReportUtils.isUserCountryFinished() && TextUtils.isEmpty(ReportUtils.getTdid())) {
                // Marked finished before the membership check, so an unlisted country also ends
                // the step and is never reported.
                ReportUtils.setUserCountryFinished();
                if (TextUtils.isEmpty(countryCode) || !LocaleUtils.countryCodes.contains(countryCode)) {
                    return;
                }
                // Only the first listed country sets the flag; other listed countries are reported
                // but leave it unset.
                if (countryCode.equals(LocaleUtils.countryCodes.get(0))) {
                    SharedPrefs.putString("WORD_COUNTRY", "1");
                }
                Log.e("xxx country max", countryCode);
                try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("local", countryCode);
                ReportUtils.reportEvent("local_country_max", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }
}
