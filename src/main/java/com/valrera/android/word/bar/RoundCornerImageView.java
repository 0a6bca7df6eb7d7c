/*
 * Image view that draws its content clipped to a rounded rectangle covering the whole view. onDraw
 * rebuilds the clip path from the current width, height and radius on every draw, so size changes
 * need no extra handling. The radius is stored in pixels and can be set directly or from dp.
 */
package com.valrera.android.word.bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels, used for both the x and the y radius.
     */
    public float radius = 18.0f;

    public Path clipPath = new Path();
    public RectF bounds = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The clip is applied before super.onDraw, so the image itself is drawn inside the rounded
        // shape.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    public void setRadiusDp(float dp) {
        Resources r = getContext().getResources();
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
        int value = (int) (dp * r.getDisplayMetrics().density + 0.5f);
        setRadiusPx(value);
    }

    public void setRadiusPx(int pixels) {
        radius = pixels;
        // postInvalidate lets this be called off the UI thread and triggers a redraw with the new
        // radius.
        postInvalidate();
    }
}
