/*
 * Text view that animates a displayed amount from a start value to an end value over 1.5 seconds.
 * Each constructor delegates to the three-argument one, which builds a single ValueAnimator per
 * view. The animator's frames go to an AmountTextAnimator wrapping this view, and setMoney
 * retargets and restarts that animator.
 */
package com.valrera.android.word.custom;

import sdk.core.impl.service.util.MathUtils;
import app.ui.animation.AmountTextAnimator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class RunTextView extends AppCompatTextView {


    /**
     * Field initializers run before the constructor body, so this is true when the animator is
     * built and an int animator is chosen.
     */
    public boolean useIntValues = true;
    public ValueAnimator animator;

    public RunTextView(Context context) {
        this(context, null);
    }


    public RunTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RunTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (useIntValues) {
            animator = ValueAnimator.ofInt(0, 0);
        } else {
            animator = ValueAnimator.ofFloat(0, 0);
        }
        animator.setDuration(1500);

        // Each animation frame is handed to this listener together with the view.
        animator.addUpdateListener(new AmountTextAnimator(this));
    }


    public void setMoney(float beginScore, float endScore) {
        if (useIntValues) {
            // Both ends go through MathUtils.floorToInt before the int animator receives them;
            // start() restarts any run already in progress.
            animator.setIntValues(MathUtils.floorToInt(beginScore), MathUtils.floorToInt(endScore));
        } else {
            animator.setFloatValues(beginScore, endScore);
        }
        animator.start();
    }
}
