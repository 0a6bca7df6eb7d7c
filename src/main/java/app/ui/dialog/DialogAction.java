/*
 * Parcelable callback that a dialog runs against its ViewHolder; nothing is written to the parcel,
 * and CREATOR rebuilds every parceled action as a DismissAction.
 */
package app.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class DialogAction implements Parcelable {



    public DialogAction() {
    }

    public DialogAction(Parcel in) {
    }

    /**
     * Called from ListenerDialogFragment.bindViews with the freshly inflated views.
     */
    public abstract void apply(ViewHolder holder, BaseDialogFragment dialog);

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }



    public static final Creator<DialogAction> CREATOR = new Creator<DialogAction>() {
        public DialogAction createFromParcel(Parcel source) {
            return new DismissAction(this, source);
        }

        public DialogAction[] newArray(int size) {
            return new DialogAction[size];
        }
    };
}
