package app.quiz;

import app.ui.dialog.popup.WithdrawArriveDialog;

/**
 * Game dialog listener that holds the quiz page it was created for.
 */
public class PageRefListener implements WithdrawArriveDialog.WithdrawCallback {

    public final QuizFragment page;

    public PageRefListener(QuizFragment page) {
        this.page = page;
    }
}
