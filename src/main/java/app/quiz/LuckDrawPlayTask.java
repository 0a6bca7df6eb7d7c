/*
 * Runs on the UI thread after a successful draw result and starts the lucky draw sound before
 * opening the draw dialog. The sound uses a MediaPlayer stored on the shared SoundEffectPlayer
 * instance. The dialog gets a listener holding this task, so its callback can reach the result
 * and, through the result callback, the quiz page.
 */
package app.quiz;

import app.audio.SoundEffectPlayer;
import app.login.core.AppInitializer;
import app.ui.dialog.popup.LuckyDrawDialog;

import android.media.MediaPlayer;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

public class LuckDrawPlayTask implements Runnable {

    public final LuckDrawResultCallback listener;
    public final LuckDrawResult result;

    public LuckDrawPlayTask(LuckDrawResultCallback listener, LuckDrawResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        //抽奖音效，首次使用时创建播放器
        SoundEffectPlayer sound = SoundEffectPlayer.Holder.INSTANCE;
        // One shared player is created on the first draw and reused until the draw dialog
        // releases it.
        if (sound.luckyDrawPlayer == null) {
            sound.luckyDrawPlayer = MediaPlayer.create(AppInitializer.application, R.raw.lucky_draw);
        }
        // The player starts only when idle, so a draw made while the sound is still playing does
        // not restart it.
        if (!sound.luckyDrawPlayer.isPlaying()) {
            sound.luckyDrawPlayer.start();
        }
        // The dialog attaches to the current activity of the page held by the result callback.
        LuckyDrawDialog.Builder builder = new LuckyDrawDialog.Builder(listener.page.getActivity());
        builder.callback = new LuckDrawDialogListener(this);
        LuckyDrawDialog dialog = new LuckyDrawDialog(builder);
        dialog.show();
    }
}
