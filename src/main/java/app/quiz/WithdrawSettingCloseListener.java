/*
 * Gives the settings dialog a close listener through one static instance; onClose is empty, so a
 * close has no effect.
 */
package app.quiz;

import app.ui.dialog.popup.SettingDialog;

/**
 * Shared settings-close listener that does nothing.
 */
public final class WithdrawSettingCloseListener implements SettingDialog.SettingCloseListener {
    public static final WithdrawSettingCloseListener instance = new WithdrawSettingCloseListener();

    @Override
    public final void onClose() {
    }
}
