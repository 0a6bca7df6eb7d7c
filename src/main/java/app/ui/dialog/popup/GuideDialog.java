/*
 * Builds a non-cancelable popup from a Builder that carries the context and an optional callback.
 * setupViews finds the views and fills in the level prompt, the bubble message from XSBusiSdk and
 * the formatted cash balance, then starts the hand and button animations. The back button is the
 * view this class wires to onClick, and its handler reaches into the QuizFragment held by the
 * GuideDialogListener callback.
 */
package app.ui.dialog.popup;

import app.audio.ButtonSoundPlayer;
import sdk.core.impl.service.util.MathUtils;
import app.quiz.QuizFragment;
import app.quiz.GuideDialogListener;
import app.login.core.dialog.BaseDialog;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;

/**
 * Non-cancelable guide popup showing the level needed to withdraw, the cash balance and an
 * optional bubble message. Closing it shows the withdraw layout and sets guideState to 1.
 */
public class GuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the Builder's context, which loads the animations and strings and is returned by
     * getDialogContext.
     */
    public Context context;

    public TextView backButton;

    public TextView moneyText;

    public TextView contentText;

    public TextView bubbleText;

    public ImageView guideHandImage;

    public LinearLayout topLayout;

    public GuideCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_guide;
    }

    @Override
    public void setupViews() {
        // The back key and outside taps do not dismiss the dialog, so the back button handler is
        // the path that closes it.
        this.setCancelable(false);

        backButton = findViewById(R.id.back_tv);
        backButton.setOnClickListener(this);
        contentText = findViewById(R.id.content_tv);
        // The level value is a literal in this markup and is not read from saved progress. The
        // nested big tags enlarge it between the two text spans.
        contentText.setText(Html.fromHtml("<font color=#552000>"+"Capai LEVEL"+"</font>"+"<font color=#E94C43><big><big>  " + "5" + " </big></big></font>" + "<font color=#552000>"+" untuk withdraw"+"</font> "));
        guideHandImage = findViewById(R.id.hand_iv);
        guideHandImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.guide_hand_translate));
        moneyText = findViewById(R.id.money_tv);
        topLayout = findViewById(R.id.top_ll);
        Spanned spannedText = XSBusiSdk.getGuideBubblesText();
        bubbleText = findViewById(R.id.bubble_tv);
        // A null bubble text hides the whole top area. INVISIBLE keeps the area's space, so the
        // rest of the layout does not shift.
        if(spannedText!=null) {
            bubbleText.setText(spannedText);
        }else{
            topLayout.setVisibility(View.INVISIBLE);
        }
        // The balance is prefixed with the amount unit string and grouped into thousands by
        // MathUtils.
        moneyText.setText(context.getString(R.string.amount_unit)+ MathUtils.formatThousands(XSBusiSdk.getCashAmount()));
        backButton.startAnimation(AnimationUtils.loadAnimation(context,R.anim.button_scale));
    }

    /**
     * Copies the context and callback out of the Builder. With a null callback, the back button
     * only dismisses the dialog.
     */
    public GuideDialog(Builder builder) {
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


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
            ButtonSoundPlayer.Holder.INSTANCE.play();
            super.cancel();
            if (callback != null) {
                // The callback must be a GuideDialogListener. Any other GuideCallback type throws
                // ClassCastException here.
                QuizFragment fragment = ((GuideDialogListener) callback).owner;
                View withdrawLayout = fragment.withdrawLayout;
                if (withdrawLayout != null) {
                    withdrawLayout.setVisibility(View.VISIBLE);
                }
                fragment.guideState = 1;
            }
        }
    }



    /**
     * Marker interface with no methods. onClick casts it to GuideDialogListener to reach the
     * owning QuizFragment.
     */
    public static interface GuideCallback {

    }

    /**
     * Carries the constructor arguments. Set callback on the public field before passing the
     * builder in, because the dialog copies it once at construction.
     */
    public static class Builder {

        public Context context;

        public GuideCallback callback;

        public Builder(Context context) {
            this.context = context;
        }


    }
}
