/*
 * Callback given to the lucky draw dialog; it keeps the play task that opened the dialog.
 */
package app.quiz;

import app.ui.dialog.popup.LuckyDrawDialog;

public class LuckDrawDialogListener implements LuckyDrawDialog.LuckyDrawCallback {

    public final LuckDrawPlayTask playTask;
    public LuckDrawDialogListener(LuckDrawPlayTask playTask) {
        this.playTask = playTask;
    }
}
