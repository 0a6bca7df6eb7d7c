package com.valrera.android.word.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of the quiz page (hints left, lucky-draw score).
 */
public class StripeProgressBar extends ProgressBar {

    public StripeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
