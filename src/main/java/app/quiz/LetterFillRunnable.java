/*
 * Moves one tapped letter view onto an answer slot. When the move ends, it writes the letter's
 * text into answerPattern and the slot, then grades it against question. A right letter that
 * leaves the word unfinished gets a normal slot and flyLetterBack. A wrong one gets an error slot,
 * a 400 ms pulse and a ResetLetterRunnable posted for the same 400 ms. A letter that completes the
 * word plays the right sound and queues rightAnswerRunnable and ScoreRunnable. It reads and writes
 * QuizFragment's startX, startY, answerPattern, question, handler and rightSoundPlayer.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;

/**
 * Flies a tapped letter into answer slot slotIndex, then judges it only after the 200 ms move has
 * finished.
 */
public class LetterFillRunnable implements Runnable {
    /**
     * The travel is targetX - owner.startX, so targetX and targetY must be in the same coordinates
     * as the fragment's startX and startY.
     */
    public LetterFillRunnable(QuizFragment fragment, TextView letter, int targetX, int targetY, int slotIndex, View target) {
        owner = fragment;
        letterView = letter;
        this.targetX = targetX;
        this.targetY = targetY;
        this.slotIndex = slotIndex;
        targetView = target;
    }

    public final QuizFragment owner;
    public final TextView letterView;
    public final int targetX;
    public final int targetY;
    public final int slotIndex;
    public final View targetView;

    @Override
    public void run() {
        // Moves by (targetX - owner.startX, targetY - owner.startY). LetterSlideRunnable applies the
        // opposite offset, so running both returns the letter to its place.
        letterView.animate().translationXBy(targetX - owner.startX).translationYBy(targetY - owner.startY)
                .setDuration(200).withLayer().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                QuizFragment fragment = owner;
                TextView letter = letterView;
                String str = letter.getText().toString();
                TextView slot = (TextView) targetView;
                int i = slotIndex;
        
                // Rebuilds answerPattern with the letter's text at slotIndex. The text must be one
                // character, or answerPattern no longer lines up with question.
                String ca = fragment.answerPattern;
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < ca.length(); j++) {
                    // Example: pattern "C_T", slotIndex 1 and letter "A" give "CAT"; a slotIndex
                    // past the end changes nothing.
                    if (j == i) {
                        sb.append(str);
                    } else {
                        sb.append(ca.charAt(j));
                    }
                }
                fragment.answerPattern = sb.toString();


                Log.e("xxx currentAnswer", owner.answerPattern);


                // Hiding and disabling the source letter keeps it from taking more taps while its
                // text sits in the slot; ResetLetterRunnable turns both back on after a wrong
                // guess.
                letter.setVisibility(View.INVISIBLE);
                letter.setEnabled(false);
                slot.setText(letter.getText());
                // The word counts as done only when the whole pattern equals question, so this
                // branch handles every fill that leaves it unfinished, right or wrong.
                if (!fragment.question.equals(fragment.answerPattern)) {
                    // slotIndex must lie inside question, or charAt throws here.
                    if (letter.getText().toString().equals(String.valueOf(fragment.question.charAt(i)))) {
                        Log.e("xxx", "单个正确");
                        slot.setBackgroundResource(R.mipmap.text_bg_normal);
                        slot.setTextColor(fragment.getResources().getColor(R.color.common_black));
                        fragment.flyLetterBack(letter);
                        return;
                    }
                    Log.e("xxx", "单个错误");
                    slot.setBackgroundResource(R.mipmap.text_bg_error);
                    slot.setTextColor(fragment.getResources().getColor(R.color.common_black));

                    // Each holder goes from 1 to 0.9, holds, then climbs back to 1 in 0.01 steps,
                    // giving a brief shrink-and-recover pulse across the 400 ms.
                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);

                    ObjectAnimator
                            .ofPropertyValuesHolder(
                                    slot,
                                    alpha,
                                    scaleX,
                                    scaleY
                            )
                            .setDuration(400)//动画执行的时间
                            .start();//开启动画
                    // Posting the reset with the same 400 ms lets the pulse finish before the slot
                    // is cleared or greyed.
                    fragment.handler.postDelayed(new ResetLetterRunnable(owner, letter, i, slot), 400);
                } else {
                    Log.e("xxx", "全部正确");
                    slot.setBackgroundResource(R.mipmap.text_bg_normal);
                    slot.setTextColor(fragment.getResources().getColor(R.color.common_black));
                    // The sound player is created on first use and kept on the fragment; if it is
                    // still playing from an earlier word, it is not restarted.
                    if (fragment.rightSoundPlayer == null) {
                        fragment.rightSoundPlayer = MediaPlayer.create(fragment.getActivity(), R.raw.right);
                    }
                    if (!fragment.rightSoundPlayer.isPlaying()) {
                        fragment.rightSoundPlayer.start();
                        fragment.rightSoundPlayer.setVolume(0.5f, 0.5f);
                    }

                    // stopHintAnimation runs at once, before both posts. rightAnswerRunnable runs on the
                    // next loop, and ScoreRunnable follows 300 ms later.
                    fragment.handler.post(fragment.rightAnswerRunnable);

                    fragment.handler.postDelayed(new ScoreRunnable(owner, letter, slot), 300);
                    fragment.stopHintAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

}
