/*
 * Shows the feedback for a cash red-packet reward on the quiz page and then moves the page on to
 * its next answer count. The page's loading state is hidden first. A positive reward value shows a
 * tip through the activity held by AdManager, runs the money counter from the old total to the new
 * one, and plays a sound, a Lottie animation and a scale animation. A zero or negative value skips
 * straight to advancing the count.
 */
package app.quiz;

import app.ads.AdManager;
import sdk.ui.toast.RewardTipRunnable;
import app.util.LocaleUtils;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;

public class CashRewardRunnable implements Runnable {

    public final QuizFragment page;
    public final RedPacketRewardResult reward;

    public CashRewardRunnable(QuizFragment page, RedPacketRewardResult reward) {
        this.page = page;
        this.reward = reward;
    }

    @Override
    public void run() {
        page.hideLoading();
        // Only positive values get the visual reward, but both branches call advanceAnswerCount,
        // so the quiz moves on even when nothing was won.
        if (reward.getValue() > 0) {
            String money = "" + reward.getValue();
            // The tip uses the activity from AdManager's reference, not the page's, and is skipped
            // if that reference is absent or its activity is gone.
            if (AdManager.activityRef != null && AdManager.activityRef.get() != null) {
                Activity activity = AdManager.activityRef.get();
                activity.runOnUiThread(new RewardTipRunnable(activity, money));
            }

            // The counter starts at the SDK total minus the reward, so it assumes getCashAmount
            // already includes the reward: a total of 10.5 with a reward of 2 runs from 8.5 to
            // 10.5.
            page.moneyText.setMoney(Float.parseFloat(XSBusiSdk.getCashAmount()) - reward.getValue(),
                    Float.parseFloat(XSBusiSdk.getCashAmount()));
            page.playRedPackageSound();
            if (page.lottieView != null) {
                // The folder name gets the country suffix from LocaleUtils, so each country reads
                // its own image set for the same animation JSON.
                page.lottieView.setImageAssetsFolder("images_cash_reward" + LocaleUtils.getWordCountry() + "/");
                page.lottieView.setAnimation("data_cash_reward.json");
                page.lottieView.playAnimation();
            }
            Animation animation = AnimationUtils.loadAnimation(page.getActivity(), R.anim.money_scale);
            page.moneyImage.startAnimation(animation);
            page.advanceAnswerCount();
        } else {
            page.advanceAnswerCount();
        }
    }
}
