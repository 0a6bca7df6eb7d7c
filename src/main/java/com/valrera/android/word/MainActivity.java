/*
 * Hosts a quiz screen and a withdraw screen as two fragments in one container and switches between
 * them from a bottom tab bar. initViews creates both fragments, records them in quiz-then-withdraw
 * order and shows the quiz tab; switchTab depends on that order. Tab clicks and the quiz
 * fragment's withdraw callback both end in switchTab. It shows one fragment, hides the other, and
 * on the withdraw tab refreshes the balance, level and withdraw config. The base context is
 * wrapped by LocaleUtils before the activity attaches it.
 */
package com.valrera.android.word;

import common.text.TextBuilder;
import app.common.prefs.SharedPrefs;
import sdk.core.impl.service.util.MathUtils;
import app.quiz.QuizFragment;
import app.quiz.WithdrawFragment;
import app.login.core.BaseSplashActivity;
import app.util.LocaleUtils;
import app.audio.ButtonSoundPlayer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseSplashActivity implements QuizFragment.WithdrawListener {
    /**
     * Index 0 selects the quiz tab; any other index selects the withdraw tab, and showWithdrawTab
     * passes 1.
     */
    public static final int TAB_TASK = 0;
    public ImageView taskIcon, withdrawIcon;
    /**
     * Index 0 is the quiz fragment and index 1 is the withdraw fragment, filled only in initViews;
     * calling switchTab before that makes get(0) throw IndexOutOfBoundsException.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public void switchTab(int index, boolean byUser) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // These casts are valid only because initViews adds the fragments in this order.
        QuizFragment quizFragment = (QuizFragment) fragments.get(0);
        WithdrawFragment withdrawFragment = (WithdrawFragment) fragments.get(1);


        Bundle data = new Bundle();
        if (index == TAB_TASK) {
            // byUser is true only for user-driven switches. The first setup passes false, so
            // music is neither started nor paused then.
            if (byUser) {
                quizFragment.musicAllowed = true;
                quizFragment.playBackgroundMusic();
            }
            transaction.show(quizFragment);
            transaction.hide(withdrawFragment);
        } else {
            // Music is paused only on a user switch, matching the start rule on the quiz branch.
            if (byUser) {
                quizFragment.pauseMusic();
            }
            transaction.show(withdrawFragment);
            transaction.hide(quizFragment);

            // Shows the amount-unit string, a space, then the SDK cash amount formatted with
            // thousands grouping.
            withdrawFragment.cashValueText.setText(withdrawFragment.getActivity().getString(R.string.amount_unit)+" " + MathUtils.formatThousands(XSBusiSdk.getCashAmount()));
            // Reads the stored user level, defaulting to 0, so level 7 gives "Lv:7".
            withdrawFragment.levelText.setText(TextBuilder.of("Lv:")
                    .append(SharedPrefs.getInt(RedPacketServiceV3.KEY_USER_LEVEL, 0))
                    .toString());

            // The withdraw config is reloaded every time this tab is shown, not just the first
            // time.
            withdrawFragment.loadWithdrawConfig();
        }

        quizFragment.setArguments(data);

        transaction.commit();
    }

    @Override
    public void initViews() {
        // When the business SDK is closed, the bar stays as the layout defines it and the icon
        // fields stay null, so only onWithdraw can open the withdraw tab.
        if (XSBusiSdk.isBusiOpen()) {
            ConstraintLayout constraintLayout = findViewById(R.id.bottom_cl);
            constraintLayout.setVisibility(View.VISIBLE);
            taskIcon = findViewById(R.id.task_iv);
            withdrawIcon = findViewById(R.id.withdraw_iv);

            taskIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sound plays before the icons swap and the tab changes.
                    ButtonSoundPlayer.Holder.INSTANCE.play();
                    taskIcon.setImageResource(R.mipmap.task_icon_selected);
                    withdrawIcon.setImageResource(R.mipmap.withdraw_icon_unselected);
                    switchTab(TAB_TASK, true);
                }
            });

            withdrawIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonSoundPlayer.Holder.INSTANCE.play();
                    showWithdrawTab();
                }
            });

            // The cast assumes the icons sit directly inside a LinearLayout; the task icon becomes
            // 70x70 dp and the withdraw icon 80x70 dp.
            LinearLayout.LayoutParams taskLayoutParam = (LinearLayout.LayoutParams) taskIcon.getLayoutParams();
            taskLayoutParam.width = MathUtils.dpToPx(this, 70);
            taskLayoutParam.height = MathUtils.dpToPx(this, 70);
            taskIcon.setLayoutParams(taskLayoutParam);

            LinearLayout.LayoutParams walletLayoutParam = (LinearLayout.LayoutParams) withdrawIcon.getLayoutParams();
            walletLayoutParam.width = MathUtils.dpToPx(this, 80);
            walletLayoutParam.height = MathUtils.dpToPx(this, 70);
            withdrawIcon.setLayoutParams(walletLayoutParam);

        }

        // Both fragments are added whether or not the bar is shown, so switchTab always finds two
        // entries.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        QuizFragment quizFragment = new QuizFragment();
        transaction.add(R.id.container_fl, quizFragment);

        WithdrawFragment withdrawFragment = new WithdrawFragment();
        transaction.add(R.id.container_fl, withdrawFragment);

        fragments.add(quizFragment);
        fragments.add(withdrawFragment);
        transaction.commit();
        // This runs as a second transaction after the add is committed, and passes false so music
        // is left alone.
        switchTab(TAB_TASK, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main2;
    }

    /**
     * The icons are looked up here if still null, because initViews sets them only when the bar is
     * enabled.
     */
    public final void showWithdrawTab() {
        if (taskIcon == null) {
            taskIcon = findViewById(R.id.task_iv);
        }
        if (withdrawIcon == null) {
            withdrawIcon = findViewById(R.id.withdraw_iv);
        }
        taskIcon.setImageResource(R.mipmap.task_icon_unselected);
        withdrawIcon.setImageResource(R.mipmap.withdraw_icon_selected);
        switchTab(1, true);
    }

    @Override
    public void onWithdraw() {
        // The quiz fragment reaches the withdraw tab through this callback, using the same path as
        // the withdraw icon.
        showWithdrawTab();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.withLocale(newBase));
    }
}
