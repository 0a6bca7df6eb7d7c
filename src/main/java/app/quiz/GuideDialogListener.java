/*
 * Binds a QuizFragment as a GuideDialog.GuideCallback; it overrides nothing and only keeps owner.
 */
package app.quiz;

import app.ui.dialog.popup.GuideDialog;

public final class GuideDialogListener implements GuideDialog.GuideCallback {
    public final QuizFragment owner;

    public GuideDialogListener(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }
}
