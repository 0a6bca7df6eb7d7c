package app.quiz;

import app.ui.dialog.popup.SettingDialog;

/**
 * Shared settings-close listener that does nothing.
 */
public final class NoopListenerB implements SettingDialog.SettingCloseListener {
    public static final NoopListenerB instance = new NoopListenerB();

    @Override
    public final void onClose() {
    }
}
