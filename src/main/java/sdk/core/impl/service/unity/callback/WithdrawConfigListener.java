/*
 * Callback handed the withdraw config bean through onConfigLoaded.
 */
package sdk.core.impl.service.unity.callback;

import com.valrera.android.xsbusi.module.WithdrawConfigBean;

public interface WithdrawConfigListener {
    void onConfigLoaded(WithdrawConfigBean bean);
}
