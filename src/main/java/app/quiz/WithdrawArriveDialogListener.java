package app.quiz;

import app.ui.dialog.popup.WithdrawArriveDialog;

/**
 * Withdraw-arrive dialog listener that holds the quiz page it was created for.
 */
public class WithdrawArriveDialogListener implements WithdrawArriveDialog.WithdrawCallback {

    public final QuizFragment page;

    public WithdrawArriveDialogListener(QuizFragment page) {
        this.page = page;
    }
}
