/*
 * Base for dialog fragments whose look is driven by public fields: callers set size, margin, dim,
 * gravity, animation, cancel and Back behaviour before showing. The fields survive recreation
 * through the saved-state bundle, and onStart writes them onto the dialog window. Subclasses
 * supply the layout through getLayoutRes and wire its views in bindViews, which onCreateView calls
 * with a ViewHolder over the inflated root. A static list of weak listener references is shared by
 * every instance and told of each show and dismiss.
 */
package app.ui.dialog;

import sdk.core.impl.service.util.MathUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.gamemol.android.dollarwords.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseDialogFragment extends DialogFragment {

    // Horizontal margin in dp, used only when width is 0, where it is taken off both sides of the
    // screen width.
    public int margin;
    // Width in dp, or a code: 0 fills the screen minus margins, -1 wraps content, -2 matches
    // parent.
    public int width;
    // Height in dp, or a code: 0 wraps content, -2 matches parent; -1 is not a code here and is
    // converted like any dp value.
    public int height;
    public float dimAmount = .5f;
    public boolean showBottom;
    public boolean outCancel = true;
    // Read by DialogKeyListener to finish the host activity on Back.
    public boolean activityFinish;
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    @StyleRes
    public int theme = R.style.Theme_Dialog;
    @StyleRes
    public int animStyle;
    @LayoutRes
    public int layoutId;



    public abstract int getLayoutRes();

    // Called on every onCreateView with a fresh holder, so bindings are redone each time the view
    // is rebuilt.
    public abstract void bindViews(ViewHolder holder, BaseDialogFragment dialog);

    // Passed to setStyle in onCreate after the saved fields are restored, so a restored theme is
    // the one applied.
    public int getDialogTheme() {
        return theme;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onStart, where DialogFragment shows the dialog, so the listener is in place
        // for the first show.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // An explicit iterator lets entries whose listener was collected be removed in
                // place, while live ones get onShow.
                for (Iterator<WeakReference<DismissListener>> iterator = dismissListeners.iterator(); iterator.hasNext(); ) {
                    WeakReference<DismissListener> next = iterator.next();
                    DismissListener listener = next == null ? null : next.get();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.onShow();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定之前恢复自身数据
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState; a missing key reads as 0 or
            // false, not the field's default.
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            activityFinish = savedInstanceState.getBoolean("activity_finish");
            softInputMode = savedInstanceState.getInt("soft_input");
            theme = savedInstanceState.getInt("theme");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }
        setStyle(STYLE_NO_TITLE, getDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutId = getLayoutRes();
        View view = inflater.inflate(layoutId, container, false);
        ViewHolder holder = new ViewHolder(view);
        bindViews(holder, this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Same pruning walk as on show, run after the fragment's own dismiss handling.
        Iterator<WeakReference<DismissListener>> iterator = dismissListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<DismissListener> next = iterator.next();
            DismissListener listener = next == null ? null : next.get();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onDismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存自身数据
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outCancel);
        outState.putBoolean("activity_finish", activityFinish);
        outState.putInt("theme", theme);
        outState.putInt("soft_input", softInputMode);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            // Example, assuming dpToPx scales by density 3: a 1080 px screen with margin 16 gives
            // 1080 - 48 * 2 = 984 px.
            if (width == 0) {
                //先将dp转换为px 获取屏幕的宽度 再减去边距
                params.width = getContext().getResources().getDisplayMetrics().widthPixels - MathUtils.dpToPx(getContext(), margin) * 2;
            } else if (width == -1) {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else if (width == -2) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                params.width = MathUtils.dpToPx(getContext(), width);
            }
            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else if (height == -2) {
                // Clears the decor padding so a match-parent height reaches the window edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                params.height = MathUtils.dpToPx(getContext(), height);
            }
            window.setWindowAnimations(animStyle);
            window.setSoftInputMode(softInputMode);
            window.setAttributes(params);
        }
        // Applied on every start, and the key listener is replaced each time.
        setCancelable(outCancel);
        getDialog().setOnKeyListener(new DialogKeyListener(this));
    }


    // Static and shared by all dialog instances; entries are weak, so a listener can still be
    // collected, and they are pruned only during show or dismiss walks.
    public static ArrayList<WeakReference<DismissListener>> dismissListeners = new ArrayList<>();

    public interface DismissListener {
        void onDismiss();

        void onShow();
    }
}
