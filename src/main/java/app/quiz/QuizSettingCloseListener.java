/*
 * One shared instance serves as a settings-dialog close listener, so closing the dialog runs no
 * code at all.
 */
package app.quiz;

import app.ui.dialog.popup.SettingDialog;

/**
 * Shared settings-close listener that does nothing.
 */
public final class QuizSettingCloseListener implements SettingDialog.SettingCloseListener {
    public static final QuizSettingCloseListener instance = new QuizSettingCloseListener();

    @Override
    public final void onClose() {
    }
}
