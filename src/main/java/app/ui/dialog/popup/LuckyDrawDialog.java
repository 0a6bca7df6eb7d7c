/*
 * Shows a non-cancelable dialog whose gift image plays an animation when it is shown, and the end
 * of that animation drives the flow instead of a click. When the animation ends, the dialog closes
 * and the lucky-draw player held by SoundEffectPlayer is released. If the quiz fragment is still
 * added, a LuckyRewardDialog then opens with the draw's reward value and a LuckDrawListener for
 * that result. The fragment and the result both come from the play task of the
 * LuckDrawDialogListener callback.
 */
package app.ui.dialog.popup;

import app.audio.ButtonSoundPlayer;
import app.audio.SoundEffectPlayer;
import app.quiz.LuckDrawDialogListener;
import app.quiz.LuckDrawListener;
import app.quiz.LuckDrawPlayTask;
import app.quiz.QuizFragment;
import app.login.core.dialog.BaseDialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

public class LuckyDrawDialog extends BaseDialog implements View.OnClickListener {

    public Context context;

    public ImageView giftImage;

    public LuckyDrawCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_lucky;
    }

    @Override
    public void setupViews() {
        // The back key and outside taps cannot interrupt the draw before its end handler runs.
        this.setCancelable(false);

        giftImage = findViewById(R.id.gift_iv);

    }

    public LuckyDrawDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.callback = builder.callback;
    }

    @Override
    public Context getDialogContext() {
        return context;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();

        //开始旋转动画
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.luckydraw_rote);
        // Looks the view up again if setupViews has not assigned the field yet.
        if(giftImage == null){
            giftImage = findViewById(R.id.gift_iv);
        }
        if(giftImage!=null) {
            giftImage.startAnimation(operatingAnim);
            // Set right after startAnimation. The animation begins on a later drawn frame, so the
            // end callback is still delivered.
            operatingAnim.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closes this dialog before any reward UI, so the reward dialog does not stack
                    // on top of it.
                    LuckyDrawDialog.this.cancel();
                    if (callback != null) {
                        // Unchecked cast: a callback of any other LuckyDrawCallback type throws
                        // ClassCastException here.
                        LuckDrawDialogListener dialogListener = (LuckDrawDialogListener) callback;
                        SoundEffectPlayer soundPlayer = SoundEffectPlayer.Holder.INSTANCE;
                        MediaPlayer player = soundPlayer.luckyDrawPlayer;
                        // Releases the lucky-draw sound and clears the shared field so later code
                        // sees no player. Null means the player was already released or never
                        // created.
                        if (player != null) {
                            player.release();
                            soundPlayer.luckyDrawPlayer = null;
                        }
                        LuckDrawPlayTask playTask = dialogListener.playTask;
                        QuizFragment fragment = playTask.listener.page;
                        LuckDrawResult result = playTask.result;
                        // The reward dialog is opened only while the quiz fragment is added.
                        // Otherwise the result is dropped here.
                        if (fragment.isAdded()) {
                            LuckyRewardDialog.LuckyRewardParams rewardParams = new LuckyRewardDialog.LuckyRewardParams(fragment.getActivity());
                            // The reward value is passed to the reward dialog as a string, for
                            // example a value of 50 becomes "50".
                            rewardParams.amount = String.valueOf(result.rewardValue);
                            rewardParams.callback = new LuckDrawListener(fragment, result);
                            new LuckyRewardDialog(rewardParams).show();
                        }
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }else{
            // Without the gift view there is nothing to animate, so the dialog closes at once and
            // no reward is shown.
            super.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
            ButtonSoundPlayer.Holder.INSTANCE.play();
            super.cancel();

        }
    }



    /**
     * Marker interface. onAnimationEnd casts it to LuckDrawDialogListener.
     */
    public static interface LuckyDrawCallback {

    }

    /**
     * Carries the context and an optional callback, which the dialog copies once at construction.
     */
    public static class Builder {

        public Context context;

        public LuckyDrawCallback callback;

        public Builder(Context context) {
            this.context = context;
        }


    }
}
