/*
 * Shows a centred short toast reading "+", the amount_unit string and the amount passed through
 * MathUtils.formatThousands, using a layout inflated from the activity. Failures are swallowed, so
 * a bad amount or a missing view shows nothing.
 */
package sdk.ui.toast;

import sdk.core.impl.service.util.MathUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusi;

public class RewardTipRunnable implements Runnable {
    public final Activity activity;
    public final String amount;

    public RewardTipRunnable(Activity activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void run() {
        try {
            View layout = LayoutInflater.from(activity)
                    .inflate(R.layout.ppl_layout_toast_rewardtip, null);
            TextView rewardTip = layout.findViewById(R.id.rewardTip);
            rewardTip.setText("+"+ activity.getString(R.string.amount_unit)+" "+ MathUtils.formatThousands(amount));

            // The toast is built on XSBusi.context, so the activity is used only for inflation and
            // string lookup.
            Toast toast = new Toast(XSBusi.context);
            ToastUtils.hook(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

            toast.show();
        } catch (Throwable e) {
        }
    }
}
