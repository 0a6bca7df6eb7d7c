/*
 * Reacts to the four callbacks of XSAdSdk.VideoAdListener for a QuizFragment, and each one first
 * hides the fragment's loading view. onReward saves 10 under "helpCount" in SharedPrefs, sets
 * owner.helpCount to the same 10 and redraws the help progress. onRewardMissed also shows the
 * help_video toast.
 */
package app.quiz;

import app.common.prefs.SharedPrefs;

import android.widget.Toast;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSAdSdk;

public class AdCallbackListener implements XSAdSdk.VideoAdListener {
    public AdCallbackListener(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }

    public final QuizFragment owner;

    @Override
    public void onReward() {
        owner.hideLoading();
        SharedPrefs.putInt("helpCount", 10);
        owner.helpCount = 10;
        owner.updateHelpProgress();
    }

    @Override
    public void onRewardMissed() {
        owner.hideLoading();
        Toast.makeText(owner.getActivity(), R.string.help_video, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClose() {
        owner.hideLoading();
    }

    @Override
    public void onError() {
        owner.hideLoading();
    }


}
