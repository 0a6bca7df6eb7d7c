package app.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Dialog whose layout comes from layoutId and whose binding is delegated to a DialogAction.
 */
@SuppressWarnings("unused")
public class ListenerDialogFragment extends BaseDialogFragment {

    public DialogAction listener;

    @Override
    public int getLayoutRes() {
        return layoutId;
    }

    @Override
    public int getDialogTheme() {
        return theme;
    }

    @Override
    public void bindViews(ViewHolder holder, BaseDialogFragment dialog) {
        if (listener != null) {
            listener.apply(holder, dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored through the Parcelable machinery, so the action's CREATOR decides the type
            // that returns.
            listener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released once the views are gone; bindViews skips a null listener.
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", this.listener);
    }
}
