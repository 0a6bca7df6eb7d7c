/*
 * Shows a popup that cannot be cancelled and confirms a successful cash withdrawal; it is built
 * from RewardSuccessParams, which carries only the context. setupViews binds the message and a
 * single close button, and onClick dismisses the dialog when that button is tapped.
 */
package app.ui.dialog.popup;

import app.login.core.dialog.BaseDialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;

public class RewardSuccessDialog extends BaseDialog implements View.OnClickListener{

    public TextView rewardTextView;
    public ImageView rewardOpButton;

    public Context context;

    public RewardSuccessDialog(RewardSuccessParams rewardSuccessParams) {
        super(rewardSuccessParams.context);
        this.context = rewardSuccessParams.context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_withdraw_success;
    }

    @Override
    public void setupViews() {
        setCancelable(false);
        rewardOpButton = findViewById(R.id.rewardOp);
        rewardOpButton.setOnClickListener(this);

        rewardTextView = findViewById(R.id.rewardText);
        // The message is a fixed HTML string with colored spans; Html.fromHtml turns the font tags
        // into styled text, and HTML parsing treats the \n as whitespace rather than as a line
        // break.
        rewardTextView.setText(Html.fromHtml("Selamat telah penarikan tunai \n" + "Rp.<font color=#E41E0B>75</font><font color=#0050A3>berhasil</font>"));
    }

    @Override
    public Context getDialogContext() {
        return context;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the rewardOp button is handled; since setCancelable(false) was set, tapping it
            // is the only way the user can close the dialog.
            case R.id.rewardOp: {
                super.cancel();
            }
            break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static class RewardSuccessParams {
        public Context context;

        public RewardSuccessParams(Context context) {
            this.context = context;
        }
    }
}
