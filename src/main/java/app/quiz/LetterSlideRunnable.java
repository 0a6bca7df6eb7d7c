/*
 * Slides a letter view by (owner.startX - startX, owner.startY - startY) over 200 ms, which undoes
 * LetterFillRunnable's move when given the same slot coordinates. Once the slide ends, it sets
 * owner.canClick back to true.
 */
package app.quiz;

import android.animation.Animator;
import android.widget.TextView;

public class LetterSlideRunnable implements Runnable {
    public LetterSlideRunnable(QuizFragment fragment, TextView letter, int startX, int startY) {
        owner = fragment;
        letterView = letter;
        this.startX = startX;
        this.startY = startY;
    }

    public final QuizFragment owner;
    public final TextView letterView;
    public final int startX;
    public final int startY;

    @Override
    public void run() {
        letterView.animate().translationXBy(owner.startX - startX).translationYBy(owner.startY - startY)
                .setDuration(200).withLayer().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a completed slide sets canClick; onAnimationCancel leaves it as it was.
                owner.canClick = true;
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
