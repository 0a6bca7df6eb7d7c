/*
 * When the dialog's activityFinish flag is set, finishes the host activity on a Back key event
 * whose repeat count is 0.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final BaseDialogFragment dialog;

    public DialogKeyListener(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (dialog.activityFinish && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && dialog.getActivity() != null) {
            dialog.getActivity().finish();
        }
        // Returning false leaves the event unconsumed, so the dialog still handles Back as usual.
        return false;
    }
}
