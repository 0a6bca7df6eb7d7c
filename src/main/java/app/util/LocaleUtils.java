/*
 * Locale helpers built around fixed single-entry lists of a country and a language code. getLocale
 * combines their first entries, and withLocale applies that locale to a context. getWordCountry
 * caches a value in shared preferences after reporting the device locale, and getTenjinId reads a
 * stored string, empty when absent.
 */
package app.util;

import app.common.prefs.SharedPrefs;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LocaleUtils {


    /**
     * getLocale and getWordCountry read index 0, so each list must stay non-empty.
     */
    public static List<String> countryCodes = Arrays.asList("ID");

    public static List<String> languageCodes = Arrays.asList("in");


    public static String getTenjinId() {

        return SharedPrefs.getString("TENJIN_ID","");

    }
    public static Locale getLocale() {
        return new Locale(languageCodes.get(0), countryCodes.get(0));
    }

    public static String getWordCountry() {
        // A stored value skips everything below, so the locale report is sent only until a value
        // has been saved.
        String wordCountry = SharedPrefs.getString("WORD_COUNTRY","");
        if(TextUtils.isEmpty(wordCountry)) {

            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();


            Log.e("xxx lan",language);
            Log.e("xxx country",country);

            try {
                JSONObject jsonObject = new JSONObject();
                // For a device locale of en_US this builds {"local":"US_en"}.
                jsonObject.put("local",country+"_"+language);

                ReportUtils.reportEvent("local_country", jsonObject.toString());
            } catch (Exception e){
                e.printStackTrace();
            }




            // Every branch stores and returns the same value; for en_US neither check matches and
            // the fall-through stores it anyway.
            if (!TextUtils.isEmpty(country) && countryCodes.contains(country)) {
                if (country.equals(countryCodes.get(0))) {
                    SharedPrefs.putString("WORD_COUNTRY", "1");

                    return "1";
                }
            }

            if (!TextUtils.isEmpty(language) && languageCodes.contains(language)) {
                if (language.equals(languageCodes.get(0))) {
                    SharedPrefs.putString("WORD_COUNTRY", "1");
                    return "1";
                }
            }

            SharedPrefs.putString("WORD_COUNTRY", "1");
            return "1";


        }else {
            return wordCountry;
        }

    }


    public static Context withLocale(Context context) {
        Locale locale = getLocale();
        // Below API 24 the context is returned unchanged, without the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            config.setLocales(new LocaleList(locale));
            return context.createConfigurationContext(config);
        }
        return context;
    }


}
