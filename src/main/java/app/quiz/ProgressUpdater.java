/*
 * Refreshes owner.stripeProgressBar from XSBusiSdk, setting its max to the next draw score before
 * setting its progress to the current score.
 */
package app.quiz;

import com.valrera.android.xsbusi.XSBusiSdk;

public final class ProgressUpdater implements Runnable {
    public final QuizFragment owner;

    public ProgressUpdater(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }

    @Override
    public final void run() {
        this.owner.stripeProgressBar.setMax(XSBusiSdk.getNextDrawScore());
        this.owner.stripeProgressBar.setProgress(XSBusiSdk.getScore());
    }
}
