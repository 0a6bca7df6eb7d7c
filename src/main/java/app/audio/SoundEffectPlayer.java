package app.audio;

import android.media.MediaPlayer;

/**
 * The effect sounds: the letter tap (QuizFragment) and the lucky draw, started
 * by LuckDrawPlayTask and released by LuckyDrawDialog when the spin ends.
 */
public class SoundEffectPlayer {

    public MediaPlayer letterTapPlayer;

    public MediaPlayer luckyDrawPlayer;

    public static class Holder {
        public static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();
    }
}
