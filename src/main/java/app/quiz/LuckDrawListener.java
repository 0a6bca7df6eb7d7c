/*
 * Ties a QuizFragment to the LuckDrawResult of one draw as a
 * LuckyRewardDialog.LuckyRewardListener; it overrides nothing and only holds both.
 */
package app.quiz;

import app.ui.dialog.popup.LuckyRewardDialog;

import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

public final class LuckDrawListener implements LuckyRewardDialog.LuckyRewardListener {
    public final QuizFragment owner;
    public final LuckDrawResult result;

    public LuckDrawListener(QuizFragment quizFragment, LuckDrawResult luckDrawResult) {
        this.owner = quizFragment;
        this.result = luckDrawResult;
    }


}
