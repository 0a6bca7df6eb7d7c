/*
 * Shows a non-cancelable popup that shows the current cash balance from XSBusiSdk twice: once as
 * plain grouped text and once inside a styled remaining-balance line. It also shows the same
 * bubble message as the guide popup. Its callback must be a WithdrawArriveDialogListener, whose
 * page field links the popup back to the QuizFragment that owns the withdraw layout and the
 * withdraw listener.
 */
package app.ui.dialog.popup;

import app.audio.ButtonSoundPlayer;
import sdk.core.impl.service.util.MathUtils;
import app.quiz.WithdrawArriveDialogListener;
import app.quiz.QuizFragment;
import app.login.core.dialog.BaseDialog;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;

public class WithdrawArriveDialog extends BaseDialog implements View.OnClickListener {

    public ImageView backButton;

    public TextView confirmButton;

    public WithdrawCallback callback;

    public TextView moneyText;

    public TextView currentMoneyText;

    public Context context;

    public TextView bubbleText;

    public LinearLayout topLayout;

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_arrive;
    }

    @Override
    public void setupViews() {
        // The back key and outside taps do not dismiss the dialog, so one of the two buttons has
        // to close it.
        this.setCancelable(false);

        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.confirm_tv);

        moneyText = findViewById(R.id.money_tv);
        currentMoneyText = findViewById(R.id.current_money_tv);

        // Only the back image and the confirm text are wired here. The money texts are
        // display-only.
        confirmButton.setOnClickListener(this);
        topLayout = findViewById(R.id.top_ll);
        Spanned spannedText = XSBusiSdk.getGuideBubblesText();
        bubbleText = findViewById(R.id.bubble_tv);
        // A null bubble text hides the top area. INVISIBLE keeps its space, so the layout below
        // does not move.
        if(spannedText!=null) {
            bubbleText.setText(spannedText);
        }else{
            topLayout.setVisibility(View.INVISIBLE);
        }
        // Each text calls getCashAmount separately, so each shows the balance at the moment the
        // views are set up.
        moneyText.setText(context.getString(R.string.amount_unit)+ MathUtils.formatThousands(XSBusiSdk.getCashAmount()));
        // The label and the amount sit in separate font spans so that each can be colored on its
        // own. The amount-unit string is placed before the thousands-grouped number.
        currentMoneyText.setText(Html.fromHtml("<font color=#000000>"+ context.getString(R.string.withdraw_rest) + "</font>" + " <font color=#E84E42>" + context.getString(R.string.amount_unit) + MathUtils.formatThousands(XSBusiSdk.getCashAmount()) + "</font>"));

    }

    public WithdrawArriveDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.callback = builder.callback;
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
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Back only closes the dialog and restores the withdraw layout. Confirm does the same and
        // then calls the page's withdraw listener.
        if (v.getId() == R.id.back_iv) {
            ButtonSoundPlayer.Holder.INSTANCE.play();
            // super.cancel() runs first, so the withdraw layout reappears only after the popup is
            // gone.
            super.cancel();
            if (callback != null) {
                // The callback must be a WithdrawArriveDialogListener. Any other WithdrawCallback type throws
                // ClassCastException here.
                View withdrawLayout = ((WithdrawArriveDialogListener) callback).page.withdrawLayout;
                if (withdrawLayout != null) {
                    withdrawLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.confirm_tv) {
            ButtonSoundPlayer.Holder.INSTANCE.play();
            super.cancel();

            if (callback != null) {
                // Unchecked cast, as in the back branch: another WithdrawCallback type throws
                // ClassCastException.
                WithdrawArriveDialogListener listener = (WithdrawArriveDialogListener) callback;
                View withdrawLayout = listener.page.withdrawLayout;
                if (withdrawLayout != null) {
                    withdrawLayout.setVisibility(View.VISIBLE);
                }
                // The page's withdraw listener is optional. It runs after the withdraw layout has
                // been made visible and opens the withdraw tab.
                QuizFragment.WithdrawListener confirmListener = listener.page.listener;
                if (confirmListener != null) {
                    confirmListener.onWithdraw();
                }
            }
        }
    }


    /**
     * Marker interface. Both click branches cast it to WithdrawArriveDialogListener to reach the
     * page.
     */
    public static interface WithdrawCallback {

    }

    /**
     * Carries the context and the optional callback. With a null callback, both buttons only
     * dismiss the dialog.
     */
    public static class Builder {

        public Context context;

        public WithdrawCallback callback;

        public Builder(Context context) {
            this.context = context;
        }


    }
}
