/*
 * A base for dialogs that build their view from a subclass layout and that refuse to show or
 * dismiss once the owning activity is finishing or destroyed. Subclasses supply the layout id,
 * setupViews and getDialogContext, which is consulted only when the dialog's own context is not an
 * Activity. onCreate sets the content, lets the subclass wire up its views, and then sizes a
 * transparent, centred window.
 */
package app.login.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public abstract Context getDialogContext();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void setupViews();

    /**
     * Returns false only when an Activity is found that is neither finishing nor destroyed. A
     * context that is not an Activity counts as gone, so show then does nothing.
     */
    public final boolean isActivityGone() {
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                return ((Activity) getContext()).isDestroyed();
            }
        } else {
            if (getDialogContext() instanceof Activity) {
                Activity activity = (Activity) getDialogContext();
                if (!activity.isFinishing()) {
                    return activity.isDestroyed();
                }
            }
        }

        return true;
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped when the dialog is not showing or its activity is gone, so no
        // window call is made for a dead activity.
        if (isShowing() && !isActivityGone()) {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setupViews runs after setContentView so subclasses can find views in the inflated
        // layout.
        setupViews();

        // 设置dialog窗口属性
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        // Width takes the shorter screen side and height the longer; for example, a 1080x2340
        // screen and a 2340x1080 screen both give 1080 wide by 2340 tall.
        params.width = screenWidth > screenHeight ? screenHeight : screenWidth;
        params.height = screenWidth > screenHeight ? screenWidth : screenHeight;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        if (!isActivityGone()) {
            super.show();
        }
    }
}
