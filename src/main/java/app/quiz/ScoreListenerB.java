package app.quiz;

import app.ui.dialog.popup.GuideDialog;

/**
 * Holds the fragment for the guide dialog and overrides nothing.
 */
public final class ScoreListenerB implements GuideDialog.GuideCallback {
    public final QuizFragment owner;

    public ScoreListenerB(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }
}
