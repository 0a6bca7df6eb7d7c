/*
 * Handles the answer to a withdraw-config refresh that runs after a withdraw attempt. On success
 * it stores the new config in the owning service, lets the service restore its derived state, and
 * delivers the saved withdraw result. On a failure or a server error it schedules another refresh
 * two seconds later on the service's handler, with one fewer retry. When the retries run out it
 * delivers the result anyway and reports an event.
 */
package com.valrera.android.xsbusi.service;

import app.util.ReportUtils;

import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;

public class WithdrawConfigRefreshCallback implements BaseService.RequestCallback {

    private final WithdrawServiceV5 owner;
    private final WithdrawResult result;
    private final int retries;

    public WithdrawConfigRefreshCallback(WithdrawServiceV5 owner, WithdrawResult result, int retries) {
        this.owner = owner;
        this.result = result;
        this.retries = retries;
    }

    @Override
    public void onFailure(String path, int errcode, String description) {
        // With the starting count of 3 from sendWithdrawResult, there are at most three requests:
        // counts 3 and 2 retry, and count 1 stops here.
        if(retries - 1 <= 0) {
            owner.onWithdrawComplete(result);
            ReportUtils.reportSimpleEvent("ERROR_WITHDRAW_REFRESH");
        } else {
            owner.mHandler.postDelayed(() -> owner.refreshWithdrawConfig(result, retries - 1), 2000);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String message) {
        // The request result is expected to parse into WithdrawConfigV3, and it replaces the
        // owner's config before restoreConfig runs.
        owner.config = (WithdrawConfigV3)object;
        owner.restoreConfig();
        owner.onWithdrawComplete(result);
    }

    @Override
    public void onError(String path, String status, String message) {
        // Same retry rule as onFailure, reported under a separate event.
        if(retries - 1 <= 0) {
            owner.onWithdrawComplete(result);
            ReportUtils.reportSimpleEvent("ERROR_WITHDRAW_REFRESH_SV");
        } else {
            owner.mHandler.postDelayed(() -> owner.refreshWithdrawConfig(result, retries - 1), 2000);
        }
    }
}
