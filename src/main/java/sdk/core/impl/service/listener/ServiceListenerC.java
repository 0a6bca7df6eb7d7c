package sdk.core.impl.service.listener;

import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

/**
 * Takes the result of a lucky draw. LuckDrawListener2 implements it.
 */
public interface ServiceListenerC {
    void onLuckDrawResult(LuckDrawResult luckDrawResult);
}
