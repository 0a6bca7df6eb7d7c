/*
 * A ProgressBar whose show and hide calls start the platform fade animation and switch its
 * visibility in the same call.
 */
package com.valrera.android.sdk.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

/**
 * Spinning loading indicator that fades in and out.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    /**
     * The two-argument constructor is the one a layout inflater calls, so the view can be declared
     * in XML.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts an animation and changes visibility, so it must run on the UI thread like any view
     * change.
     */
    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }
}
