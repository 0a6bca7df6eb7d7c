package app.quiz;

import app.words.main.service.withdraw.callback.WithdrawResultCallback;

/**
 * 提现结果回调
 */
public class WithdrawCallback implements WithdrawResultCallback {

    /**
     * Fragment whose balance and config a withdraw result refreshes.
     */
    public final WithdrawFragment fragment;
    public WithdrawCallback(WithdrawFragment fragment) {
        this.fragment = fragment;
    }

}
