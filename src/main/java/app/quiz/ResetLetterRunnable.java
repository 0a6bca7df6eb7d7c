/*
 * Undoes a wrong fill once its error pulse is over. It shows and re-enables the source letter,
 * puts "_" back into answerPattern at index and calls flyLetterBack. The slot is then emptied or,
 * while owner.helpPending is set, shows question's letter at index in grey.
 */
package app.quiz;

import android.view.View;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;

// 文字重显
public class ResetLetterRunnable implements Runnable {
    public ResetLetterRunnable(QuizFragment fragment, TextView letter, int index, TextView slot) {
        owner = fragment;
        letterView = letter;
        this.index = index;
        this.slotView = slot;
    }

    public final QuizFragment owner;
    public final TextView letterView;
    public final TextView slotView;
    public final int index;

    @Override
    public void run() {
        // Cancelling first keeps any move still running on the letter from carrying on after it is
        // shown again.
        letterView.animate().cancel();
        letterView.setVisibility(View.VISIBLE);
        letterView.setEnabled(true);
        String ca = owner.answerPattern;
        StringBuilder sb = new StringBuilder();
        // Puts "_" back at index: with index 1, "CAT" becomes "C_T". An index outside answerPattern
        // leaves it unchanged.
        for (int i = 0; i < ca.length(); i++) {
            if (i == index) {
                sb.append("_");
            } else {
                sb.append(ca.charAt(i));
            }
        }
        owner.answerPattern = sb.toString();
        owner.flyLetterBack(letterView);
        if (!owner.helpPending) {
            slotView.setText("");
            slotView.setBackgroundResource(R.mipmap.text_bg_empty);
        } else {
            // index must lie inside question, or charAt throws here.
            slotView.setText(String.valueOf(owner.question.charAt(index)));
            slotView.setBackgroundResource(R.mipmap.text_bg_grey);
            slotView.setTextColor(owner.getResources().getColor(R.color.common_grey));
        }

    }

}
