package app.quiz;

import app.words.main.base.App;
import app.words.main.ui.dialog.LuckDrawDialog;
import app.words.main.ui.sound.LuckyDrawSound;

import android.media.MediaPlayer;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

/**
 * Plays the lucky-draw sound and opens the draw dialog.
 */
public class LuckDrawPlayTask implements Runnable {

    public final LuckDrawListener2 listener;
    public final LuckDrawResult result;

    public LuckDrawPlayTask(LuckDrawListener2 listener, LuckDrawResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        //抽奖音效，首次使用时创建播放器
        LuckyDrawSound sound = LuckyDrawSound.Holder.INSTANCE;
        // One shared player is created on the first draw and reused after that.
        if (sound.player == null) {
            sound.player = MediaPlayer.create(App.context, R.raw.lucky_draw);
        }
        // A draw that comes while the sound is still playing leaves it running instead of calling
        // start again.
        if (!sound.player.isPlaying()) {
            sound.player.start();
        }
        LuckDrawDialog.Builder builder = new LuckDrawDialog.Builder(listener.page.getActivity());
        builder.listener = new LuckDrawDialogListener(this);
        LuckDrawDialog dialog = new LuckDrawDialog(builder);
        dialog.show();
    }
}
