// Stand-in for the Lottie animation view (not the real library): renders no Lottie file,
// it only remembers the asset names and plays a short fade-in/fade-out on the view.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;

public class LottieAnimationView extends AppCompatImageView {
    private String imageAssetsFolder;
    private String animationName;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    /** Plays the animation: here a plain ~1 s fade in and out. */
    public void playAnimation() {
        animate().cancel();
        setVisibility(View.VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(500)
                .withEndAction(() -> animate().alpha(0f).setDuration(500).start())
                .start();
    }
}
