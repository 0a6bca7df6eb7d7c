package app.quiz;

import app.ui.dialog.popup.SettingDialog;

/**
 * Shared settings-close listener that does nothing.
 */
public final class NoopListenerA implements SettingDialog.SettingCloseListener {
    public static final NoopListenerA instance = new NoopListenerA();

    @Override
    public final void onClose() {
    }
}
