/*
 * Renders a red-filled RoundCornerImageView into a bitmap at xhdpi with native graphics and reads
 * pixels to see where the corner clipping falls. Radius 0 leaves the corner pixel red; a radius
 * set in dp is stored in px and clears the corner.
 */
package com.valrera.android.word.bar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The rounded image view, with the test as its caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class RoundCornerImageViewTest {

    /**
     * The view is measured and laid out at exactly 100 × 100 before draw, giving it a size to
     * paint.
     */
    private static Bitmap draw(RoundCornerImageView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawingIsClippedToTheRadiusInDpOrPx() {
        RoundCornerImageView view = new RoundCornerImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.setRadiusPx(0);
        assertEquals(Color.RED, draw(view).getPixel(0, 0));

        // xhdpi has density 2, so 20 dp becomes 40 px; pixel (1,1) lies outside the 40 px arc and
        // stays transparent, while the centre and the middle of the top edge stay red.
        view.setRadiusDp(20);
        assertEquals(40f, view.radius, 0f);
        Bitmap round = draw(view);
        assertEquals(Color.TRANSPARENT, round.getPixel(1, 1));
        assertEquals(Color.RED, round.getPixel(50, 50));
        assertEquals(Color.RED, round.getPixel(50, 0));
    }
}
