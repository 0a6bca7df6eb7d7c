/*
 * Dialog action that dismisses the dialog when applied, without throwing if its state was already
 * saved.
 */
package app.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class DismissAction extends DialogAction {
    public DismissAction(Parcelable.Creator creator, Parcel source) {
        super(source);
    }

    @Override
    public void apply(ViewHolder holder, final BaseDialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
    }
}
