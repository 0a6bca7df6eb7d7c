/*
 * Concrete dialog whose layout and theme come straight from the base fields. Its view wiring is
 * delegated to a parcelable DialogAction, which is saved and restored along with the fragment's
 * state.
 */
package app.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public class ListenerDialogFragment extends BaseDialogFragment {

    public DialogAction action;

    @Override
    public int getLayoutRes() {
        // layoutId must be set before the view is created; after recreation the base onCreate
        // restores it.
        return layoutId;
    }

    @Override
    public int getDialogTheme() {
        return theme;
    }

    @Override
    public void bindViews(ViewHolder holder, BaseDialogFragment dialog) {
        if (action != null) {
            action.apply(holder, dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after the base restore, under the same key that onSaveInstanceState writes.
            action = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released once the views are gone; bindViews skips a null action.
        this.action = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", this.action);
    }
}
