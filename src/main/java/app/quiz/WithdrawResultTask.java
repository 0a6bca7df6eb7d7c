/*
 * Applies a withdrawal result to the page. The cash text is refreshed first from the SDK amount.
 * Code "0" opens the reward success dialog and reports a JB_WITHDRAW event, while any other code
 * shows a network retry toast. A result flagged for refresh reloads the withdraw config, which
 * selects the first option again.
 */
package app.quiz;

import app.util.ReportUtils;
import sdk.core.impl.service.util.MathUtils;
import app.ui.dialog.popup.RewardSuccessDialog;

import android.widget.Toast;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;

import java.text.DecimalFormat;

public class WithdrawResultTask implements Runnable {

    public final WithdrawCallback callback;
    public final WithdrawResult result;

    public WithdrawResultTask(WithdrawCallback callback, WithdrawResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.fragment.cashValueText.setText(callback.fragment.getActivity().getString(R.string.amount_unit) + " " + MathUtils.formatThousands(XSBusiSdk.getCashAmount()));
        if (result.code.equals("0")) {
            RewardSuccessDialog.RewardSuccessParams params = new RewardSuccessDialog.RewardSuccessParams(callback.fragment.getActivity());
            RewardSuccessDialog redEnvelopeDialog = new RewardSuccessDialog(params);
            redEnvelopeDialog.show();
            // The event value is the SDK rate times 75 with eight decimals: a rate of 0.5 gives
            // "37.50000000". The replace keeps a dot where the locale's DecimalFormat writes a
            // comma.
            ReportUtils.reportSimpleEvent("JB_WITHDRAW:" + new DecimalFormat("0.00000000").format(XSBusiSdk.getUsToYnRate() * 75.0).replace(",", "."));
        } else {
            Toast.makeText(callback.fragment.getActivity(),
                    callback.fragment.getActivity().getString(R.string.network_error_retry),
                    Toast.LENGTH_SHORT).show();
        }
        // The refresh runs after either branch, so a failed withdrawal can still reload the
        // options.
        if (result.refresh) {
            callback.fragment.loadWithdrawConfig();
        }
    }
}
