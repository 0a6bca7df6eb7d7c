/*
 * Listener given to the withdraw input dialog that the claim button opens; it holds the
 * WithdrawFragment that opened the dialog.
 */
package app.quiz;

import app.ui.dialog.popup.WithdrawInputDialog;

/**
 * 提现信息填写
 */
public class WithdrawSettingsCallback implements WithdrawInputDialog.WithdrawListener {

    public final WithdrawFragment fragment;

    public WithdrawSettingsCallback(WithdrawFragment fragment) {
        this.fragment = fragment;
    }

}
