/*
 * Withdrawal result listener tied to one WithdrawFragment; WithdrawResultTask reaches that page
 * through the fragment field.
 */
package app.quiz;

import sdk.core.impl.service.unity.callback.WithdrawListener;

/**
 * 提现结果回调
 */
public class WithdrawCallback implements WithdrawListener {

    public final WithdrawFragment fragment;
    public WithdrawCallback(WithdrawFragment fragment) {
        this.fragment = fragment;
    }

}
