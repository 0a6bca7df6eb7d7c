package app.ui.animation;

import android.animation.ValueAnimator;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.word.custom.RunTextView;

import sdk.core.impl.service.util.MathUtils;

/**
 * Writes RunTextView's animated amount the way the quiz page shows the balance: the amount unit,
 * then the amount grouped in thousands.
 */
public class AmountTextAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final RunTextView view;

    public AmountTextAnimator(RunTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setText(view.getContext().getString(R.string.amount_unit)
                + MathUtils.formatThousands(String.valueOf(animation.getAnimatedValue())));
    }
}
