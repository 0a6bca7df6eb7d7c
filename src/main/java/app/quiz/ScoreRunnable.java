package app.quiz;

import android.widget.TextView;

import com.valrera.android.xsbusi.XSBusiSdk;

/**
 * Posted 300 ms after the whole word is filled correctly.
 */
public class ScoreRunnable implements Runnable {
    public ScoreRunnable(QuizFragment fragment, TextView letter, TextView slot) {
        owner = fragment;
        letterView = letter;
        slotView = slot;
    }

    @Override
    public void run() {
        if (owner.busiOpen) {
            XSBusiSdk.addScore(1);

            owner.refreshLuckyView();
            // busiOpen is read again after refreshLuckyView. Loading and syCheck run only if it is
            // still set. A check that fetches no red packet leaves nothing to end the loading, so
            // it ends here and the next word loads.
            if (owner.busiOpen) {
                owner.showLoading();
                if (XSBusiSdk.syCheck(new RedPacketConfigCallback(owner)) > 0) {
                    owner.hideLoading();
                    owner.advanceAnswerCount();
                }
            }
        } else {
            // With busi closed, only the answer count advances and no score is added.
            owner.advanceAnswerCount();
        }
        // Runs on both paths.
        owner.flyLetterBack(letterView);
    }

    public final QuizFragment owner;
    public final TextView letterView;
    public final TextView slotView;
}
