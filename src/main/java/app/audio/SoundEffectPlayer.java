package app.audio;

import android.media.MediaPlayer;

/**
 * The effect sounds: player is the letter tap (QuizFragment), mediaPlayer the lucky draw, started
 * by LuckDrawPlayTask and released by LuckyDrawDialog when the spin ends.
 */
public class SoundEffectPlayer {

    public MediaPlayer player;

    public MediaPlayer mediaPlayer;

    public static class Holder {
        public static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();
    }
}
