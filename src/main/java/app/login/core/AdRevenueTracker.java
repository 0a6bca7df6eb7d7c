package app.login.core;

import app.common.prefs.SharedPrefs;
import app.util.ReportUtils;

/**
 * Keeps the total revenue of the paid ads and reports it with each new one.
 */
public class AdRevenueTracker {

    public static class Holder {
        public static final AdRevenueTracker INSTANCE = new AdRevenueTracker();
    }

    public synchronized void trackRevenue(double revenue) {
        float total = SharedPrefs.getPrefs().getFloat(SharedPrefs.buildKey("AD_REVENUE_TOTAL", SharedPrefs.KEY_GROUP), 0f)
                + (float) revenue;
        SharedPrefs.putFloat("AD_REVENUE_TOTAL", total);
        ReportUtils.reportEvent("ad_revenue_total", "{\"total\":\"" + total + "\"}");
    }
}
