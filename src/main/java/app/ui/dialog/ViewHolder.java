/*
 * Wraps an inflated root view and caches findViewById results by id in a SparseArray.
 */
package app.ui.dialog;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

@SuppressWarnings("unused")
public class ViewHolder {

    public View view;
    public SparseArray<View> views;

    public ViewHolder(View view) {
        this.view = view;
        views = new SparseArray<>();
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        // An id missing from the tree is stored as null and searched again next time; a wrong T
        // fails with a cast error at the caller.
        View view = views.get(viewId);
        if (view == null) {
            view = this.view.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }


}
