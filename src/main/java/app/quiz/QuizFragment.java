/*
 * Runs the word puzzle screen. It reads the localized puzzle list from a JSON asset and picks one
 * entry per round from a stored answer counter. For each entry it builds one letter cell per
 * character and deals the missing letters, shuffled, onto up to four answer buttons. Taps, hints
 * and the idle pointer all post work to one shared Handler and read the same round state:
 * answerPattern, question, blankIndexes and canClick. When XSBusiSdk reports business mode, the
 * fragment also shows the cash amount, the lucky draw, the withdraw entry and guide dialogs.
 * Background music follows onResume and onPause.
 */
package app.quiz;

import common.text.TextBuilder;
import app.common.prefs.SharedPrefs;
import app.audio.ButtonSoundPlayer;
import app.audio.SoundEffectPlayer;
import app.login.core.AppInitializer;
import app.ui.dialog.popup.GuideDialog;
import app.ui.dialog.popup.SettingDialog;
import app.ui.dialog.popup.WithdrawArriveDialog;
import app.util.LocaleUtils;
import sdk.core.impl.service.util.MathUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.gamemol.android.dollarwords.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.word.InfoBean;
import com.valrera.android.word.bar.StripeProgressBar;
import com.valrera.android.word.custom.RunTextView;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main quiz fragment displaying the word puzzle game.
 * Handles question display, answer selection, hints, and lucky draw.
 */
public class QuizFragment extends Fragment {
    public List<InfoBean> questions;
    public TextView currentCountText;
    public TextView answer1Text;
    public TextView answer2Text;
    public TextView answer3Text;
    public TextView answer4Text;
    public String answerWord = "";
    /**
     * Starts as a copy of answerWord, where '_' marks a blank cell; the first '_' left in it is
     * the next cell to fill.
     */
    public String answerPattern = "";
    public FrameLayout answerLayout;
    /**
     * Holds the complete letters; the letter for cell i is question.charAt(i), whether the cell is
     * a blank or already shown.
     */
    public String question = "";
    /**
     * Positions of the blank cells in the current word, shuffled so the answer buttons show the
     * missing letters in random order.
     */
    public List<Integer> blankIndexes = new ArrayList<>();
    public LinearLayout queLayout;
    /**
     * Screen position of the tapped answer button, recorded in flyAnswerToBlank as the start point
     * of the letter animation.
     */
    public float startX;
    public float startY;
    public TextView helpText;
    public LinearLayout helpLayout;
    public View space;
    public StripeProgressBar helpProgressBar;
    /**
     * Read once in onCreateView; it also chooses which stored counter key tracks progress.
     */
    public boolean busiOpen = false;
    /**
     * Every delayed step (hints, fills, music-free UI timing) is posted here, so stopHintAnimation
     * can cancel the idle hint through the same queue.
     */
    public Handler handler = new Handler();
    public ImageView hand1Image;
    public ImageView hand2Image;
    public ImageView hand3Image;
    public ImageView hand4Image;
    public MediaPlayer bgMusicPlayer = null;
    public MediaPlayer rightSoundPlayer = null;
    public MediaPlayer redPackagePlayer = null;
    public ImageView settingImage;
    public ImageView moneyImage;
    public RunTextView moneyText;
    public LinearLayout topLayout;
    public ImageView luckyImage;
    public TextView luckyInfoText;
    public WithdrawListener listener;
    public StripeProgressBar stripeProgressBar;
    public LottieAnimationView lottieView;
    public FrameLayout withdrawLayout;
    public TextView bubbleText;
    public int guideState = 0;
    /**
     * Checked by playBackgroundMusic; while false, onResume leaves the music off.
     */
    public boolean musicAllowed = true;
    public View loadingLayout;
    public AVLoadingIndicatorView loadingView;

    /**
     * Idle hint: after 5 seconds without a tap it looks for the first blank in answerPattern, then
     * finds a visible answer button whose text equals question.charAt(i) for that blank and
     * animates that button's hand. It stops at the first blank even when no button matches. For
     * example, with pattern "C_T" and question "CAT", it points at the visible button showing "A".
     */
    public Runnable idleHintRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < answerPattern.length(); ++i) {
                    if (('_' == answerPattern.charAt(i))) {
                        Animation handAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_hand_translate);
                        if ((answer1Text.getText().equals(String.valueOf(question.charAt(i))))
                                && answer1Text.getVisibility() == View.VISIBLE) {
                            hand1Image.setVisibility(View.VISIBLE);
                            hand1Image.startAnimation(handAnimation);
                        } else if ((answer2Text.getText().equals(String.valueOf(question.charAt(i))))
                                && answer2Text.getVisibility() == View.VISIBLE) {
                            hand2Image.setVisibility(View.VISIBLE);
                            hand2Image.startAnimation(handAnimation);
                        } else if ((answer3Text.getText().equals(String.valueOf(question.charAt(i))))
                                && answer3Text.getVisibility() == View.VISIBLE) {
                            hand3Image.setVisibility(View.VISIBLE);
                            hand3Image.startAnimation(handAnimation);
                        } else if ((answer4Text.getText().equals(String.valueOf(question.charAt(i))))
                                && answer4Text.getVisibility() == View.VISIBLE) {
                            hand4Image.setVisibility(View.VISIBLE);
                            hand4Image.startAnimation(handAnimation);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // the hint is optional, failures are ignored
            }
        }
    };


    /**
     * Must be implemented by the hosting context; onAttach casts to it, so any other host fails
     * with ClassCastException.
     */
    public interface WithdrawListener {
        void onWithdraw();
    }


    /**
     * Cursor for helpFillRunnable; it returns to 0 once it has passed the last cell.
     */
    public int helpFillIndex = 0;

    // fills the remaining empty cells one by one with the grey hint letters
    public Runnable helpFillRunnable = new Runnable() {
        @Override
        public void run() {
            // One step per run: a blank cell gets its letter in grey and the next step waits 300
            // ms, while a filled cell is skipped at once. For "C_T" the steps are: index 0
            // skipped, index 1 filled with "A" and a 300 ms pause, index 2 skipped, index 3 resets
            // the cursor. The increment happens before the posted step runs, because both run on
            // the same thread.
            int childCount = queLayout.getChildCount();
            TextView child = (TextView) queLayout.getChildAt(helpFillIndex);
            if (helpFillIndex < childCount) {
                if (TextUtils.isEmpty(child.getText())) {
                    child.setText(String.valueOf(question.charAt(helpFillIndex)));
                    child.setBackgroundResource(R.mipmap.text_bg_grey);
                    child.setTextColor(getResources().getColor(R.color.common_grey));
                    handler.postDelayed(helpFillRunnable, 300L);
                } else {
                    handler.post(helpFillRunnable);
                }
                helpFillIndex++;
            } else {
                helpFillIndex = 0;
            }
        }
    };

    /**
     * Cursor for rightAnswerRunnable; it goes back to 0 when all cells are marked.
     */
    public int rightIndex = 0;

    // marks every cell of the word as answered correctly
    public Runnable rightAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks one cell every 50 ms, so a five-letter word finishes in about 250 ms.
            int childCount = queLayout.getChildCount();
            if (rightIndex < childCount) {
                queLayout.getChildAt(rightIndex).setBackgroundResource(R.mipmap.text_bg_right);
                rightIndex++;
                handler.postDelayed(rightAnswerRunnable, 50L);
            } else {
                rightIndex = 0;
            }
        }
    };

    /**
     * True from the moment a hint is used until loadQuestion starts the next round; it allows at
     * most one hint per word.
     */
    public boolean helpPending = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity becomes the target of the withdraw button.
        listener = (WithdrawListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_main, container, false);

        // The layout branches below depend on this value. In business mode the reward UI is shown
        // and the settings icon is hidden; otherwise only the settings icon is shown.
        busiOpen = XSBusiSdk.isBusiOpen();
        settingImage = view.findViewById(R.id.setting);

        if (busiOpen) {
            topLayout = view.findViewById(R.id.top_ll);
            topLayout.setVisibility(View.VISIBLE);

            ConstraintLayout luckyLayout = view.findViewById(R.id.lucky_ll);
            luckyLayout.setVisibility(View.VISIBLE);

            moneyText = view.findViewById(R.id.money_tv);
            bubbleText = view.findViewById(R.id.bubble_tv);
            moneyText.setText(getString(R.string.amount_unit) + MathUtils.formatThousands(XSBusiSdk.getCashAmount()));

            //引导泡泡动画
            bubbleText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bubble_translate));

            luckyImage = view.findViewById(R.id.lucky_iv);
            //点击抽奖
            luckyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ButtonSoundPlayer.Holder.INSTANCE.play();
                    if (busiOpen) {
                        // A draw starts only when the score has reached the next draw threshold.
                        // Otherwise the toast shows the gap, for example score 7 and threshold 10
                        // give "3".
                        int score = XSBusiSdk.getScore();
                        int nextLuck = XSBusiSdk.getNextDrawScore();
                        if (score >= nextLuck) {
                            showLoading();
                            // The loading overlay stays up until the draw callback hides it.
                            XSBusiSdk.lucky(new LuckDrawResultCallback(QuizFragment.this));
                        } else {
                            String format = getString(R.string.luck_unarrive_str, String.valueOf(nextLuck - score));
                            Toast.makeText(getActivity(), format, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            luckyInfoText = view.findViewById(R.id.lucky_info_tv);
            stripeProgressBar = view.findViewById(R.id.stripe_progress_bar);

            refreshLuckyView();

            lottieView = view.findViewById(R.id.lottie_view);

            // On screens taller than 1920 real pixels, the animation view is moved up by 25 dp and
            // gets an equal bottom margin.
            Window window = getActivity().getWindow();
            WindowManager wm = window.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            if (dm.heightPixels > 1920) {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) lottieView.getLayoutParams();
                fl.topMargin = -MathUtils.dpToPx(getActivity(), 25);
                fl.bottomMargin = MathUtils.dpToPx(getActivity(), 25);
                lottieView.setLayoutParams(fl);
            }

            moneyImage = view.findViewById(R.id.money_iv);

            withdrawLayout = view.findViewById(R.id.withdraw_fl);
            //点击提现
            withdrawLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onWithdraw();
                    }
                }
            });

            settingImage.setVisibility(View.GONE);

        } else {
            settingImage.setVisibility(View.VISIBLE);
            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonSoundPlayer.Holder.INSTANCE.play();
                    SettingDialog.Builder builder = new SettingDialog.Builder(getActivity());
                    // Passes one shared close listener instance to the settings dialog.
                    builder.closeListener = QuizSettingCloseListener.instance;
                    SettingDialog dialog = new SettingDialog(builder);
                    dialog.show();
                }
            });
        }

        currentCountText = view.findViewById(R.id.current_count_tv);
        queLayout = view.findViewById(R.id.que_ll);
        answer1Text = view.findViewById(R.id.answer_1_tv);
        answer2Text = view.findViewById(R.id.answer_2_tv);
        answer3Text = view.findViewById(R.id.answer_3_tv);
        answer4Text = view.findViewById(R.id.answer_4_tv);
        answerLayout = view.findViewById(R.id.answer_fl);
        helpText = view.findViewById(R.id.help_tv);
        helpLayout = view.findViewById(R.id.help_ll);
        space = view.findViewById(R.id.space);
        helpProgressBar = view.findViewById(R.id.help_progress_bar);
        hand1Image = view.findViewById(R.id.hand_1_iv);
        hand2Image = view.findViewById(R.id.hand_2_iv);
        hand3Image = view.findViewById(R.id.hand_3_iv);
        hand4Image = view.findViewById(R.id.hand_4_iv);

        answer1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyAnswerToBlank(QuizFragment.this, answer1Text);
            }
        });
        answer2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyAnswerToBlank(QuizFragment.this, answer2Text);
            }
        });
        answer3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyAnswerToBlank(QuizFragment.this, answer3Text);
            }
        });
        answer4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyAnswerToBlank(QuizFragment.this, answer4Text);
            }
        });

        //监听答案屏幕，防止点击穿透
        loadingLayout = view.findViewById(R.id.loading);
        // Being clickable lets the overlay take touches, so taps do not reach the views under it
        // while loading.
        loadingLayout.setClickable(true);
        loadingView = view.findViewById(R.id.avi);

        String line = null;
        StringBuilder content = new StringBuilder();
        // The asset name depends on the word country, for example country "1" gives
        // content_1.json.
        String fileName = TextBuilder.of("content_").append(LocaleUtils.getWordCountry()).append(".json").toString();
        try {
            InputStream is = getResources().getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            // Lines are joined without separators; JSON parsing does not need the line breaks.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // The list must be parsed before loadQuestion, which indexes into it right away.
        questions = gson.fromJson(content.toString(), new TypeToken<List<InfoBean>>(){}.getType());
        loadQuestion();

        //游戏引导
        guideState = SharedPrefs.getInt("showGuide",0);
        if(guideState == 0 && busiOpen) {
            SharedPrefs.putInt("showGuide",1);
            GuideDialog.Builder builder = new GuideDialog.Builder(getActivity());
            builder.callback = new GuideDialogListener(this);
            GuideDialog dialog = new GuideDialog(builder);
            if(null != topLayout) {
                topLayout.setVisibility(View.INVISIBLE);
            }
            dialog.show();
        }

        //提示次数
        helpCount = SharedPrefs.getInt("helpCount", 10);
        updateHelpProgress();

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. If a free hint is left and none is pending, one is used and the
                // cells are filled. If none is left, a rewarded video is offered behind the
                // loading overlay. If a hint is already pending, a toast says so. When canClick is
                // false and no hint is pending, the tap does nothing.
                if (helpCount > 0 && !helpPending && canClick) {
                    helpCount--;
                    helpPending = true;
                    SharedPrefs.putInt("helpCount", helpCount);
                    updateHelpProgress();
                    handler.post(helpFillRunnable);
                } else if (!helpPending && canClick) {
                    showLoading();
                    AdData adData = new AdData();
                    adData.setSource("6000");
                    adData.setType("reward_video");
                    adData.setRedPacket(false);
                    XSAdSdk.showAd(adData, new AdCallbackListener(QuizFragment.this));
                } else if (helpPending) {
                    Toast.makeText(getActivity(), R.string.already_help, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Static entry point shared by all four answer buttons. Clearing canClick ignores further taps
     * and hint requests until the flag is set true again. The letter flies from the tapped button
     * to the cell of the first '_' in answerPattern.
     */
    public static void flyAnswerToBlank(QuizFragment fragment, TextView textView) {
        if (fragment.canClick) {
            fragment.canClick = false;
            // click sound
            SoundEffectPlayer soundEffectPlayer = SoundEffectPlayer.Holder.INSTANCE;
            if (soundEffectPlayer.letterTapPlayer == null) {
                soundEffectPlayer.letterTapPlayer = MediaPlayer.create(AppInitializer.application, R.raw.word_click);
            }
            if (!soundEffectPlayer.letterTapPlayer.isPlaying()) {
                soundEffectPlayer.letterTapPlayer.start();
            }
            //点击其中一个选项
            for (int i = 0; i < fragment.answerPattern.length(); ++i) {
                if (('_' == fragment.answerPattern.charAt(i))) {

                    TextView queText = (TextView) fragment.queLayout.getChildAt(i);
                    int[] oriPos = new int[2];
                    textView.getLocationOnScreen(oriPos);
                    fragment.startX = oriPos[0];
                    fragment.startY = oriPos[1];

                    int[] desPos = new int[2];
                    queText.getLocationOnScreen(desPos);
                    int desX = desPos[0];
                    int desY = desPos[1];

                    // Both screen positions are taken before posting, so the animation runnable
                    // gets absolute start and end points.
                    fragment.handler.post(new LetterFillRunnable(fragment, textView, desX, desY, i, queText));
                    // A tap restarts the 5 second idle timer and removes any hand already showing.
                    fragment.stopHintAnimation();
                    fragment.handler.postDelayed(fragment.idleHintRunnable, 5000);
                    break;
                }
            }
        }
    }

    /**
     * Hands LetterSlideRunnable the letter's own current screen position as its destination.
     */
    public final void flyLetterBack(TextView letter) {
        int[] oriPos = new int[2];
        letter.getLocationOnScreen(oriPos);

        int desX = oriPos[0];
        int desY = oriPos[1];
        handler.post(new LetterSlideRunnable(this, letter, desX, desY));
    }

    public int helpCount;

    public final void stopHintAnimation() {
        // From API 29, hasCallbacks lets the code check before removing; on older versions
        // removeCallbacks is called directly, which does nothing when nothing is queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (handler.hasCallbacks(idleHintRunnable)) {
                handler.removeCallbacks(idleHintRunnable);
            }
        } else {
            handler.removeCallbacks(idleHintRunnable);
        }
        hand1Image.setVisibility(View.INVISIBLE);
        hand2Image.setVisibility(View.INVISIBLE);
        hand3Image.setVisibility(View.INVISIBLE);
        hand4Image.setVisibility(View.INVISIBLE);
        hand2Image.clearAnimation();
        hand3Image.clearAnimation();
        hand1Image.clearAnimation();
        hand4Image.clearAnimation();
    }

    public final void updateHelpProgress() {
        // The text shows the remaining count out of a fixed 10; the bar updates one second later.
        helpText.setText(helpCount + "/" + "10");
        handler.postDelayed(() -> helpProgressBar.setProgress(helpCount), 1000);
    }

    public boolean canClick = true;

    /**
     * Starts a round. It clears the pending hint, rebuilds the cells, refills the answer buttons
     * and restarts the idle hint timer.
     */
    public final void loadQuestion() {
        helpPending = false;
        int currentAnswerCount = SharedPrefs.getInt(busiOpen ? "currentAnswer" : "currentAnswerWhite", 0);
        currentCountText.setText(getString(R.string.current_count, String.valueOf(currentAnswerCount + 1)));

        // The counter grows without limit and wraps every 200 rounds, for example round count 205
        // uses entry 5. The list must hold at least 200 entries.
        int index = currentAnswerCount % 200;
        InfoBean info = questions.get(index);

        answerWord = info.Answer;
        question = info.question;
        answerPattern = answerWord;
        queLayout.removeAllViews();
        blankIndexes.clear();

        for (int i = 0; i < answerWord.length(); ++i) {
            char letter = answerWord.charAt(i);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(MathUtils.dpToPx(getActivity(), 48), MathUtils.dpToPx(getActivity(), 48));

            TextView textView = new TextView(getActivity());
            textView.setTextColor(getResources().getColor(R.color.common_black));
            textView.setTextSize(40);
            // The cell font is loaded from the bundled asset fzlt.ttf.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fzlt.ttf");
            textView.setTypeface(typeface);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);

            // A '_' in the answer string becomes an empty cell to be filled. Any other character
            // is shown as given.
            if (letter == '_') {
                blankIndexes.add(i);
                textView.setBackgroundResource(R.mipmap.text_bg_empty);
            } else {
                textView.setText(String.valueOf(letter));
                textView.setBackgroundResource(R.mipmap.text_bg_normal);
            }

            textView.setLayoutParams(fl);
            queLayout.addView(textView);
        }

        Collections.shuffle(blankIndexes);

        //先隐藏中间的几个选项
        if (blankIndexes.size() > 3) {
            answer4Text.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
        } else {
            answer4Text.setVisibility(View.GONE);
            space.setVisibility(View.INVISIBLE);
        }
        // Texts must be cleared first, because the dealing loop below gives each letter to the
        // first button whose text is empty.
        answer1Text.setText("");
        answer2Text.setText("");
        answer4Text.setText("");
        answer3Text.setText("");

        //重置初始化位置
        if(null != answer1Text.getAnimation()) {
            answer1Text.getAnimation().reset();
        }
        if(null != answer2Text.getAnimation()) {
            answer2Text.getAnimation().reset();
        }
        if(null != answer3Text.getAnimation()) {
            answer3Text.getAnimation().reset();
        }
        if(null != answer4Text.getAnimation()) {
            answer4Text.getAnimation().reset();
        }

        int arrived = SharedPrefs.getInt("arrive", 0);
        // The withdraw dialog appears once: on the sixth question, for word country "1", if it has
        // not shown before. The stored flag is set even when business mode is off, so it never
        // shows later.
        if (currentAnswerCount == 5 && arrived == 0 && "1".equals(LocaleUtils.getWordCountry())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (busiOpen) {
                        WithdrawArriveDialog.Builder builder = new WithdrawArriveDialog.Builder(getActivity());
                        builder.callback = new WithdrawArriveDialogListener(QuizFragment.this);
                        WithdrawArriveDialog dialog = new WithdrawArriveDialog(builder);
                        dialog.show();

                        if(null != topLayout) {
                            topLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    SharedPrefs.putInt("arrive", 1);
                }
            }, 500);

        }

        // Deals the shuffled blanks in order to buttons 1 to 4 and enables and shows each button
        // that gets a letter.
        for (int j = 0; j < blankIndexes.size(); ++j) {
            int num = blankIndexes.get(j);
            char one = question.charAt(num);
            if (TextUtils.isEmpty(answer1Text.getText())) {
                answer1Text.setText(String.valueOf(one));
                answer1Text.setEnabled(true);
                answer1Text.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(answer2Text.getText())) {
                answer2Text.setText(String.valueOf(one));
                answer2Text.setEnabled(true);
                answer2Text.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(answer3Text.getText())) {
                answer3Text.setText(String.valueOf(one));
                answer3Text.setEnabled(true);
                answer3Text.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(answer4Text.getText())) {
                answer4Text.setText(String.valueOf(one));
                answer4Text.setEnabled(true);
                answer4Text.setVisibility(View.VISIBLE);
            }
        }

        //刷新泡泡文字
        refreshBubbleText();

        stopHintAnimation();
        handler.postDelayed(idleHintRunnable, 5000);
    }

    //刷新泡泡文字
    public final void refreshBubbleText() {

        // In business mode, shows the text from XSBusiSdk. When there is none, the bubble stops
        // its animation and is removed from the layout.
        if(busiOpen) {
            Spanned text = XSBusiSdk.getGuideBubblesText();

            if (null != text) {
                bubbleText.setVisibility(View.VISIBLE);
                bubbleText.setText(text);
            } else {
                bubbleText.clearAnimation();
                bubbleText.setVisibility(View.GONE);
            }
        }
    }

    //刷新幸运视图
    public final void refreshLuckyView() {
        Spanned text;
        // Builds the info line from the score gap. When the threshold is reached, the arrive
        // string is shown and the draw button gets its scale animation; otherwise it shows how
        // many more levels are needed and the animation is cleared.
        int score = XSBusiSdk.getScore();
        int nextLuck = XSBusiSdk.getNextDrawScore();
        if (score >= nextLuck) {
            text = Html.fromHtml(getString(R.string.luck_arrive_str));
        } else {
            text = Html.fromHtml(TextBuilder.of("<font color=#FFE8C5>Naik lagi </font> <font color=#FFE924>")
                    .append(nextLuck - score)
                    .append(" LEVEL</font><font color=#FFE8C5> bisa main </font><font color=#FFE924> SLOT </font>")
                    .toString());
        }
        luckyInfoText.setText(text);

        // The progress bar is updated one second later by ProgressUpdater, on a new Handler.
        new Handler().postDelayed(new ProgressUpdater(this), 1000);

        if (score >= nextLuck) {
            //抽奖按钮摇动动画
            luckyImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale));
        } else {
            luckyImage.clearAnimation();
        }
    }

    /**
     * The player is created once with the application context, loops, and plays at 30 percent
     * volume. Nothing starts while musicAllowed is false.
     */
    public void playBackgroundMusic() {
        if (musicAllowed) {
            if (bgMusicPlayer == null) {
                bgMusicPlayer = MediaPlayer.create(AppInitializer.application, R.raw.background);
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.setLooping(true);
                }
            }
            if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.start();
                bgMusicPlayer.setVolume(0.3f, 0.3f);
            }
        }
        super.onResume();
    }

    public void pauseMusic() {
        // Until MainActivity sets musicAllowed back to true on the quiz tab, later onResume calls
        // keep the music off.
        musicAllowed = false;
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
        }
        super.onPause();
    }

    /**
     * Advances the counter under the same key that loadQuestion reads. The next question loads
     * after 350 ms, so the answer area can play its slide animation first.
     */
    public final void advanceAnswerCount() {
        String answerKey = busiOpen ? "currentAnswer" : "currentAnswerWhite";
        int count = SharedPrefs.getInt(answerKey, 0);
        SharedPrefs.putInt(answerKey, count + 1);

        answerLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.answer_translate));
        handler.postDelayed(this::loadQuestion, 350);
    }

    public final void playRedPackageSound() {
        // Created lazily on first use with the activity as context and kept until onDestroy.
        if (redPackagePlayer == null) {
            redPackagePlayer = MediaPlayer.create(getActivity(), R.raw.red_package);
        }
        if (!redPackagePlayer.isPlaying()) {
            redPackagePlayer.start();
        }
    }

    /**
     * Both the check and the change are skipped when the overlay is already visible. The change
     * runs through runOnUiThread, so SDK callbacks can call this method.
     */
    public void showLoading() {
        if (loadingLayout.getVisibility() == View.GONE) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingView.smoothToShow();
                }
            });
        }
    }

    public void hideLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The overlay is removed 100 ms after the hide animation starts. That step is
                    // skipped when the activity is gone or finishing.
                    loadingView.smoothToHide();
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 100);
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        // Releases every player this screen uses, including the shared button and letter-tap
        // players, and sets them to null. The lazy creators then build new ones on next use. It
        // also stops the money counter animator.
        super.onDestroy();
        if (null != bgMusicPlayer) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        if (null != rightSoundPlayer) {
            rightSoundPlayer.release();
            rightSoundPlayer = null;
        }
        if (null != redPackagePlayer) {
            redPackagePlayer.release();
            redPackagePlayer = null;
        }
        ButtonSoundPlayer buttonSoundPlayer = ButtonSoundPlayer.Holder.INSTANCE;
        if (null != buttonSoundPlayer.player) {
            buttonSoundPlayer.player.release();
            buttonSoundPlayer.player = null;
        }
        SoundEffectPlayer soundEffectPlayer = SoundEffectPlayer.Holder.INSTANCE;
        if (null != soundEffectPlayer.letterTapPlayer) {
            soundEffectPlayer.letterTapPlayer.release();
            soundEffectPlayer.letterTapPlayer = null;
        }
        if (null != moneyText) {
            moneyText.animator.removeAllUpdateListeners();
            moneyText.animator.cancel();
        }
        // When the hosting activity is finishing, the process ends here.
        if (getActivity() != null && getActivity().isFinishing()) {
            System.exit(0);
        }
    }

    @Override
    public void onPause() {
        // Only pauses the music. Unlike pauseMusic, this leaves musicAllowed unchanged, so the
        // next onResume starts the music again.
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Music resumes here only if musicAllowed is still true.
        playBackgroundMusic();
        super.onResume();
    }
}
