package app.quiz;

import app.words.main.ui.dialog.LuckDrawDialog;

/**
 * Dialog listener that keeps the task that opened the draw dialog.
 */
public class LuckDrawDialogListener implements LuckDrawDialog.Listener {

    public final LuckDrawPlayTask playTask;
    public LuckDrawDialogListener(LuckDrawPlayTask playTask) {
        this.playTask = playTask;
    }
}
