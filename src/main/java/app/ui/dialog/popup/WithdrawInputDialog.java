/*
 * Collects a withdrawal account type, account number and name, then asks the user to confirm them
 * before a withdrawal is requested through XSBusiSdk. setupViews binds both the input panel and
 * the confirm overlay (infoConfirmContainer) and routes every click to onClick. Choosing DANA or
 * OVO sets accountType and swaps the selected styling. Confirm validates the inputs, then fills
 * and shows the overlay. The overlay's confirm button closes the dialog and sends the request for
 * the WithdrawFragment reached through the listener, whose selected item supplies the item id.
 * Some steps report a tracking event once, guarded by a persisted flag.
 */
package app.ui.dialog.popup;

import app.common.prefs.SharedPrefs;
import app.login.core.dialog.BaseDialog;
import app.util.LocaleUtils;
import app.util.ReportUtils;
import app.quiz.WithdrawCallback;
import app.quiz.WithdrawFragment;
import app.quiz.WithdrawSettingsCallback;
import app.audio.ButtonSoundPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;

import java.util.HashMap;
import java.util.Objects;

public class WithdrawInputDialog extends BaseDialog implements View.OnClickListener {
    public FrameLayout danaLayout;
    public FrameLayout ovoLayout;
    public FrameLayout confirmButton;
    public EditText accountInput;
    public View withdrawCloseButton;
    public View infoConfirmCloseButton;
    public EditText nameInput;
    public FrameLayout infoUpdateLayout;
    public FrameLayout infoConfirmButton;

    /**
     * Sent as the account type in the withdraw request; it stays "DANA" until the user taps OVO,
     * and each tap on either option overwrites it.
     */
    public String accountType = "DANA";
    public ImageView danaIcon;
    public ImageView ovoIcon;
    public RelativeLayout infoConfirmContainer;

    public TextView confirmNameText, confirmAccountText;
    public TextView accountTypeText;

    public Context context;
    public WithdrawListener callback;

    public WithdrawInputDialog(WithdrawInputParams withdrawInputParams) {
        super(withdrawInputParams.context);
        this.context = withdrawInputParams.context;
        this.callback = withdrawInputParams.callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_withdraw_input;
    }

    @Override
    public void setupViews() {
        // The back key and touches outside do not dismiss the dialog; only the close button and
        // the final confirm do.
        setCancelable(false);

        withdrawCloseButton = findViewById(R.id.withdrawConfirmClose);
        withdrawCloseButton.setOnClickListener(this);

        danaLayout = findViewById(R.id.dana_fl);
        ovoLayout = findViewById(R.id.ovo_fl);
        danaLayout.setOnClickListener(this);
        ovoLayout.setOnClickListener(this);
        danaIcon = findViewById(R.id.dana_iv);
        ovoIcon = findViewById(R.id.ovo_iv);

        confirmButton = findViewById(R.id.confirm_fl);
        confirmButton.setOnClickListener(this);

        accountInput = findViewById(R.id.withdrawConfirm_account_et);
        nameInput = findViewById(R.id.withdrawConfirm_name_et);

        infoConfirmContainer = findViewById(R.id.infoConfirm_rl);

        accountTypeText = findViewById(R.id.account_type_tv);
        confirmNameText = findViewById(R.id.withdrawInfoConfirm_name_et);
        confirmAccountText = findViewById(R.id.withdrawInfoConfirm_account_et);

        infoUpdateLayout = findViewById(R.id.infoupdate_fl);
        infoConfirmButton = findViewById(R.id.infoconfirm_fl);

        infoConfirmCloseButton = findViewById(R.id.withdrawInfoConfirmClose);
        infoConfirmCloseButton.setOnClickListener(this);

        infoUpdateLayout.setOnClickListener(this);
        infoConfirmButton.setOnClickListener(this);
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
            // Selecting DANA restyles both options so that exactly one looks selected, and it
            // changes the account hint; any typed text is kept.
            case R.id.dana_fl: {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                accountType = "DANA";
                danaLayout.setBackgroundResource(R.drawable.withdraw_type_selected);
                ovoLayout.setBackgroundResource(R.drawable.withdraw_type_unselected);

                ovoIcon.setImageResource(R.mipmap.ppl_ic_ovo_unselect);
                danaIcon.setImageResource(R.mipmap.ppl_ic_dana_select);

                accountInput.setHint(R.string.withdraw_account_dana_hint);
            }
            break;
            case R.id.ovo_fl: {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                accountType = "OVO";
                danaLayout.setBackgroundResource(R.drawable.withdraw_type_unselected);
                ovoLayout.setBackgroundResource(R.drawable.withdraw_type_selected);

                ovoIcon.setImageResource(R.mipmap.ppl_ic_ovo_select);
                danaIcon.setImageResource(R.mipmap.ppl_ic_dana_unselect);

                accountInput.setHint(R.string.withdraw_account_ovo_hint);
            }
            break;
            case R.id.confirm_fl: {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                // A name made only of spaces counts as empty, though the name is kept as typed. The
                // account is trimmed before both checks.
                String fullname = nameInput.getText().toString();
                String account = accountInput.getText().toString().trim();

                // Checks run in order and only the first failure is shown, so an empty name wins
                // over an empty account. An account longer than 17 characters after trimming is
                // rejected: 17 digits pass and 18 fail.
                if (TextUtils.isEmpty(fullname.trim())) {
                    Toast.makeText(context, "Please enter your name", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(account)) {
                    Toast.makeText(context, "Please enter your account", Toast.LENGTH_LONG).show();
                } else if (account.length() > 17) {
                    Toast.makeText(context, "Incorrect account number", Toast.LENGTH_LONG).show();
                } else {
                    // The inputs passed; the overlay shows the same values that the overlay's
                    // confirm reads again from the fields.
                    infoConfirmContainer.setVisibility(View.VISIBLE);

                    accountTypeText.setText(accountType);
                    confirmNameText.setText(fullname);
                    confirmAccountText.setText(account);

                    // The event is reported once: after reporting, the flag under the same key is
                    // set to 1, so later successful validations skip it while SharedPrefs keeps
                    // that value.
                    if(SharedPrefs.getInt("Withdrawal_show_B", 0) == 0) {
                        ReportUtils.reportSimpleEvent("Withdrawal_show_B");
                        SharedPrefs.putInt("Withdrawal_show_B", 1);
                    }
                }
            }
            break;

            case R.id.infoconfirm_fl: {
                // With a null listener the tap does nothing and the dialog stays open.
                if (callback != null) {
                    super.cancel();
                    ButtonSoundPlayer.Holder.INSTANCE.play();
                    // Values are read again from the input fields, not from the overlay labels,
                    // and the account is trimmed the same way as in validation.
                    String fullname = nameInput.getText().toString();
                    String account = accountInput.getText().toString().trim();
                    // A listener of any type other than WithdrawSettingsCallback throws
                    // ClassCastException here.
                    WithdrawFragment fragment = ((WithdrawSettingsCallback) callback).fragment;
                    // Fails with NullPointerException if the listener has no fragment, before any
                    // request is built.
                    Objects.requireNonNull(fragment);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("accountNo", account);
                    // Only word country "1" sends the entered name; other countries send a fixed placeholder
                    if ("1".equals(LocaleUtils.getWordCountry())) {
                        params.put("fullName", fullname);
                    } else {
                        params.put("fullName", "qwe");
                    }
                    // The loading state is shown before the asynchronous request. Its result goes
                    // to a WithdrawCallback built on the same fragment.
                    fragment.showLoading();
                    // fragment.selectedItem must be set before this point; its id picks the
                    // withdrawal item, and accountType and the params map complete the request.
                    XSBusiSdk.withDraw(fragment.selectedItem.id, accountType, params, new WithdrawCallback(fragment));

                    // Same once-only reporting as on the input panel, with its own key.
                    if(SharedPrefs.getInt("Withdrawal_confirm", 0) == 0) {
                        ReportUtils.reportSimpleEvent("Withdrawal_confirm");
                        SharedPrefs.putInt("Withdrawal_confirm", 1);
                    }

                }
            }
            break;
            case R.id.infoupdate_fl: {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                // Hiding the overlay returns to the input panel with the typed name, the account
                // and the chosen type unchanged, so the user can edit and confirm again.
                infoConfirmContainer.setVisibility(View.GONE);

                if(SharedPrefs.getInt("Withdrawal_return", 0) == 0) {
                    ReportUtils.reportSimpleEvent("Withdrawal_return");
                    SharedPrefs.putInt("Withdrawal_return", 1);
                }
            }
            break;
            case R.id.withdrawConfirmClose: {
                // Closes the whole dialog without playing the button sound and without requesting
                // a withdrawal.
                super.cancel();
                if (callback != null) {
                    // The listener is expected to be a WithdrawSettingsCallback
                    Objects.requireNonNull((WithdrawSettingsCallback) callback);
                }
            }
            break;
            case R.id.withdrawInfoConfirmClose: {
                // Only the overlay closes; the dialog and its inputs stay as they were.
                ButtonSoundPlayer.Holder.INSTANCE.play();
                infoConfirmContainer.setVisibility(View.GONE);
            }
            break;
            default: {

            }
            break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Carries the context and an optional listener; callback stays null unless assigned, which
     * makes the overlay's confirm do nothing.
     */
    public static class WithdrawInputParams {
        public Context context;
        public WithdrawListener callback;

        public WithdrawInputParams(Context context) {
            this.context = context;
        }
    }

    /**
     * A marker type with no methods; onClick casts it to WithdrawSettingsCallback to reach the
     * fragment.
     */
    public interface WithdrawListener {
    }
}
