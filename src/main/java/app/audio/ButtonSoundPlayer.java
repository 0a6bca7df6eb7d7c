package app.audio;

import android.media.MediaPlayer;

import app.login.core.AppInitializer;

import com.gamemol.android.dollarwords.R;

/**
 * The click sound of every button: one player, made on the first click and released by
 * QuizFragment.onDestroy.
 */
public class ButtonSoundPlayer {

    public MediaPlayer player;

    public static class Holder {
        public static final ButtonSoundPlayer INSTANCE = new ButtonSoundPlayer();
    }

    public void play() {
        if (player == null) {
            player = MediaPlayer.create(AppInitializer.application, R.raw.word_click);
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }
}
