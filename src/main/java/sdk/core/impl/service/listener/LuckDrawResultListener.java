package sdk.core.impl.service.listener;

import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

/**
 * Takes the result of a lucky draw. LuckDrawResultCallback implements it.
 */
public interface LuckDrawResultListener {
    void onLuckDrawResult(LuckDrawResult luckDrawResult);
}
