/*
 * Shows a popup that cannot be cancelled and announces a lucky-draw cash reward, with the amount
 * formatted after a plus sign and the currency unit. The amount and listener come in through
 * LuckyRewardParams. BaseDialog gets the layout from getLayoutId, and setupViews binds the views.
 * Tapping back or confirm plays the button sound and closes the dialog. When a listener was given,
 * it is treated as a LuckDrawListener, and the owning QuizFragment's balance animates from the
 * value before the reward to the current SDK cash amount.
 */
package app.ui.dialog.popup;

import app.login.core.dialog.BaseDialog;
import app.util.LocaleUtils;
import sdk.core.impl.service.util.MathUtils;
import app.quiz.LuckDrawListener;
import app.quiz.QuizFragment;
import app.audio.ButtonSoundPlayer;
import common.text.TextBuilder;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

public class LuckyRewardDialog extends BaseDialog implements View.OnClickListener {
    public Context context;
    public ImageView backImage;
    public TextView confirmText;
    public TextView moneyText;

    public String rewardAmount;
    public LuckyRewardListener callback;

    public LuckyRewardDialog(LuckyRewardParams luckyRewardParams) {
        super(luckyRewardParams.context);
        this.context = luckyRewardParams.context;
        rewardAmount = luckyRewardParams.amount;
        callback = luckyRewardParams.callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_lucky_reward;
    }

    @Override
    public void setupViews() {
        setCancelable(false);

        backImage = findViewById(R.id.back_iv);
        backImage.setOnClickListener(this);
        confirmText = findViewById(R.id.confirm_tv);
        confirmText.setOnClickListener(this);
        moneyText = findViewById(R.id.money_tv);
        // Builds "+", the localized unit, a space and the amount after MathUtils.formatThousands;
        // with amount "5000" the text is "+", then the unit, a space and the formatted form of
        // 5000.
        moneyText.setText(TextBuilder.of("+").append(context.getString(R.string.amount_unit)).append(" ").append(MathUtils.formatThousands(rewardAmount)).toString());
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
            case R.id.confirm_tv: {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                // The dialog closes first, so the fragment updates below run after it is
                // dismissed; with a null listener only the sound and the close happen.
                super.cancel();
                if (callback != null) {
                    LuckDrawListener listener = (LuckDrawListener) callback;
                    QuizFragment fragment = listener.owner;
                    LuckDrawResult result = listener.result;
                    // The balance animates from the value before this reward to the current one:
                    // with SDK cash "120.5" and reward value "20.5" it goes from 100.0 to 120.5.
                    // Both strings must parse as floats, or parseFloat throws.
                    fragment.moneyText.setMoney(Float.parseFloat(XSBusiSdk.getCashAmount()) - Float.parseFloat(result.rewardValue),
                            Float.parseFloat(XSBusiSdk.getCashAmount()));
                    LottieAnimationView cashRewardAnimation = fragment.lottieView;
                    if (cashRewardAnimation != null) {
                        // The asset folder depends on the word country; for example, country "1"
                        // gives "images_cash_reward1/". The step is skipped when the fragment has
                        // no animation view.
                        cashRewardAnimation.setImageAssetsFolder(TextBuilder.of("images_cash_reward")
                                .append(LocaleUtils.getWordCountry()).append("/").toString());
                        fragment.lottieView.setAnimation("data_cash_reward.json");
                        fragment.lottieView.playAnimation();
                    }
                    fragment.moneyImage.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.money_scale));
                    fragment.refreshLuckyView();
                    fragment.refreshBubbleText();
                }
            }
            break;
            default: {

            }
            break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Collects the constructor inputs; amount and callback are public fields filled in after
     * construction, and they stay null if not set.
     */
    public static class LuckyRewardParams {
        public Context context;
        public String amount;
        public LuckyRewardListener callback;

        public LuckyRewardParams(Context context) {
            this.context = context;
        }
    }

    /**
     * Has no methods; onClick casts any non-null instance to LuckDrawListener, so any other
     * implementation throws ClassCastException.
     */
    public interface LuckyRewardListener {
    }
}
