/*
 * Receives the lucky draw result from the SDK for a quiz page. An error code shows the server
 * message as a long toast. Code "0" posts the dialog task to the UI thread and asks the SDK to
 * recheck the remaining draw chances.
 */
package app.quiz;

import sdk.core.impl.service.listener.LuckDrawResultListener;

import android.widget.Toast;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

public class LuckDrawResultCallback implements LuckDrawResultListener {

    public final QuizFragment page;

    public LuckDrawResultCallback(QuizFragment page) {
        this.page = page;
    }

    @Override
    public void onLuckDrawResult(LuckDrawResult luckDrawResult) {
        // A result that arrives after the page is left reaches no page.
        if (page.getActivity() == null) {
            return;
        }
        page.hideLoading();
        // Any code other than "0", including null, is treated as a failure.
        if(!"0".equals(luckDrawResult.code)) {
            Toast.makeText(page.getActivity(), luckDrawResult.msg, Toast.LENGTH_LONG).show();
            return;
        }
        page.getActivity().runOnUiThread(new LuckDrawPlayTask(this, luckDrawResult));
        XSBusiSdk.onCheckLuckyDrawChance();
    }
}
