// Stand-in for the AppLovin MAX SDK (not the real library): shared load/show logic of the
// rewarded and interstitial ads; the "ad" is a 5-second full-screen dialog with a close button.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Fakes a MAX full-screen ad, whereas the real SDK loads over the network. loadAd marks the ad
 * ready after a fixed 300 ms, and showAd, once ready, opens a full-screen Dialog with a 5-second
 * countdown and a close button. Callbacks go out on the main looper, and revenue is reported as
 * soon as the dialog shows. Closing cancels the countdown and reports the ad hidden. Subclasses
 * hook onVideoStarted and onVideoCompleted.
 */
abstract class FullscreenAd {
    static final int ERROR_NO_NETWORK = -1009;
    static final int ERROR_NOT_READY = -23;
    private static final long LOAD_DELAY_MS = 300;
    private static final int VIDEO_SECONDS = 5;

    final Handler handler = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    private final String adUnitId;
    Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;
    private Dialog dialog;
    private TextView countdown;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                countdown.setText(String.valueOf(secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                countdown.setText("");
                onVideoCompleted();
            }
        }
    };

    FullscreenAd(String adUnitId, Activity activity, MaxAdFormat format, double revenue) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.ad = new Ad(adUnitId, format, revenue);
    }

    MaxAdListener listener() {
        return listener;
    }

    void setAdListener(MaxAdListener l) {
        listener = l;
    }

    public void setRevenueListener(MaxAdRevenueListener l) {
        revenueListener = l;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        if (ready) {
            post(() -> { if (listener != null) listener.onAdLoaded(ad); });
            return;
        }
        if (!hasNetwork()) {
            MaxError error = new Error(ERROR_NO_NETWORK);
            post(() -> { if (listener != null) listener.onAdLoadFailed(adUnitId, error); });
            return;
        }
        handler.postDelayed(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        }, LOAD_DELAY_MS);
    }

    public void showAd() {
        if (!ready || activity.isFinishing() || activity.isDestroyed()) {
            MaxError error = new Error(ERROR_NOT_READY);
            post(() -> { if (listener != null) listener.onAdDisplayFailed(ad, error); });
            return;
        }
        ready = false;
        post(this::display);
    }

    private void display() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);

        TextView label = new TextView(activity);
        label.setText("Iklan");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        layout.addView(label);

        secondsLeft = VIDEO_SECONDS;
        countdown = new TextView(activity);
        countdown.setText(String.valueOf(secondsLeft));
        countdown.setTextColor(Color.WHITE);
        layout.addView(countdown);

        Button close = new Button(activity);
        close.setText("Tutup");
        close.setOnClickListener(v -> close());
        layout.addView(close);

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        onVideoStarted();
        handler.postDelayed(tick, 1000);
    }

    private void close() {
        handler.removeCallbacks(tick);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        post(() -> { if (listener != null) listener.onAdHidden(ad); });
    }

    /** Called on the main thread once the ad is on screen. */
    void onVideoStarted() {
    }

    /** Called on the main thread when the 5-second video has played to the end. */
    void onVideoCompleted() {
    }

    void post(Runnable r) {
        handler.post(r);
    }

    @SuppressWarnings("deprecation")
    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final double revenue;

        Ad(String adUnitId, MaxAdFormat format, double revenue) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.revenue = revenue;
        }

        @Override public double getRevenue() { return revenue; }
        @Override public String getNetworkPlacement() { return adUnitId; }
        @Override public String getNetworkName() { return "AppLovin"; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public MaxAdFormat getFormat() { return format; }
    }

    private static final class Error implements MaxError {
        private final int code;

        Error(int code) {
            this.code = code;
        }

        @Override public int getCode() { return code; }
    }
}
