/*
 * Shows a centred short toast with a reward tip, inflating the layout from the given activity but
 * creating the toast on XSBusi.context. Full-video tips show a fixed string resource; other tips
 * show the remaining amount from XSBusiSdk and are capped by a counter in SharedPrefs. Any failure
 * is reported as a REWARDTOAST_ERROR simple event instead of being thrown.
 */
package sdk.ui.toast;

import app.common.prefs.SharedPrefs;
import sdk.core.impl.service.util.MathUtils;
import app.util.ReportUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;

public class AdRewardTipRunnable implements Runnable {
    public final boolean showFullVideo;
    public final Activity activity;

    public AdRewardTipRunnable(boolean showFullVideo, Activity activity) {
        this.showFullVideo = showFullVideo;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // 非全屏视频的提示最多显示 5 次
            if(!showFullVideo){
                // The counter starts at 1 and is bumped before showing, so the first five calls
                // show a tip and later ones return early.
                int times = SharedPrefs.getInt("showRewardVideoTimes", 1);
                if(times > 5){
                    return;
                }
                SharedPrefs.putInt("showRewardVideoTimes", times+1);
            }

            View layout = LayoutInflater.from(activity)
                    .inflate(R.layout.ppl_layout_toast_ad_rewardtip, null);
            TextView rewardTip = layout.findViewById(R.id.rewardTip);
            if(showFullVideo){
                rewardTip.setText(activity.getText(R.string.reward_toast_fullvideo_content));
            }else{
                String amount = XSBusiSdk.getCashAmount();
                // The figure is getControlAmount() minus the cash amount parsed as an int; a
                // non-numeric cash amount throws and ends in the error event.
                rewardTip.setText(Html.fromHtml("Dapatkan <font color='#FFFC00'>Rp "+ MathUtils.formatThousands(String.valueOf(XSBusiSdk.getControlAmount()-Integer.parseInt(amount)))+"</font> lagi, Anda bisa mendapatkan <br/><font color='#FFFC00'>Rp 750,000</font>"));
            }

            Toast toast = new Toast(XSBusi.context);
            ToastUtils.hook(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        } catch (Throwable e) {
            ReportUtils.reportSimpleEvent("REWARDTOAST_ERROR");
        }
    }
}
