/*
 * Robolectric tests of the quiz and withdraw pages with the business switch open. They cover the
 * top bar, the first-start guide, red packets paid for right words, the lucky draw, the withdraw
 * tab with its claim dialog, and the arrive dialog. Each test seeds counters in SharedPrefs,
 * launches, then drives the pages with clicks and answerWord, reading widget text and stored
 * values. Balance text is checked after idleFor(1600), once the shown amount has settled.
 */
package app.quiz;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.prefs.SharedPrefs;
import app.ui.dialog.popup.GuideDialog;
import app.ui.dialog.popup.LuckyDrawDialog;
import app.ui.dialog.popup.LuckyRewardDialog;
import app.ui.dialog.popup.RewardSuccessDialog;
import app.ui.dialog.popup.SettingDialog;
import app.ui.dialog.popup.WithdrawArriveDialog;
import app.ui.dialog.popup.WithdrawInputDialog;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdk.core.impl.service.ServiceManager;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The quiz page with its reward server reached and the business switch open. */
public class BusinessTest extends AppTestBase {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class, before any launch.
        startServer();
    }

    /** Starts past the guide, which shows only on the first business start. */
    private void launchPastGuide() {
        SharedPrefs.putInt("showGuide", 1);
        launch();
    }

    /**
     * Casts to TextView, so passing any other view type throws.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theTopBarShowsBalanceBubbleAndLuckyProgress() {
        launchPastGuide();
        QuizFragment q = quiz();
        assertEquals(View.VISIBLE, q.topLayout.getVisibility());
        // At start the balance is Rp0, the bubble asks for 5 right answers and the lucky line for
        // 5 levels; after 1100 ms the lucky bar reads 0 of 5.
        assertEquals("Rp0", q.moneyText.getText().toString());
        assertTrue(q.bubbleText.getText().toString().startsWith("Jawab 5 pertanyaan benar"));
        assertEquals("Naik lagi 5 LEVEL bisa main SLOT ", q.luckyInfoText.getText().toString());
        idleFor(1100);
        assertEquals(5, q.stripeProgressBar.getMax());
        assertEquals(0, q.stripeProgressBar.getProgress());

        // One right word pays Rp50 and moves each counter by one: the bubble to 4, today's right
        // count to 1, the lucky line to 4 and the bar to 1 of 5.
        answerWord();
        idleFor(1600);
        assertEquals("Rp50", q.moneyText.getText().toString());
        assertTrue(q.bubbleText.getText().toString().startsWith("Jawab 4 pertanyaan benar"));
        assertEquals(1, ((RedPacketServiceV3) ServiceManager.services.get(RedPacketServiceV3.class.getName())).getCurrentDayRightCount());
        assertEquals("Naik lagi 4 LEVEL bisa main SLOT ", q.luckyInfoText.getText().toString());
        assertEquals(1, q.stripeProgressBar.getProgress());
    }

    @Test
    public void theGuideShowsOnceAndClosingItShowsTheWithdrawButton() {
        // Without showGuide set, launching opens the guide, with the top bar invisible and the
        // withdraw button gone.
        launch();
        QuizFragment q = quiz();
        GuideDialog guide = (GuideDialog) latestDialog();
        assertTrue(guide.isShowing());
        assertEquals(View.INVISIBLE, q.topLayout.getVisibility());
        assertEquals(View.GONE, q.withdrawLayout.getVisibility());
        // Closing with the back button reveals the withdraw button and sets guideState to 1.
        click(guide.backButton);
        assertFalse(guide.isShowing());
        assertEquals(View.VISIBLE, q.withdrawLayout.getVisibility());
        assertEquals(1, q.guideState);

        // A second launch does not show the guide again.
        launch();
        assertFalse(latestDialog() instanceof GuideDialog && latestDialog().isShowing());
    }

    @Test
    public void aRightWordPaysARedPacketAndLoadsTheNextWord() {
        launchPastGuide();
        QuizFragment q = quiz();
        answerWord();
        // The count text moves to 2 and a custom toast shows +Rp 50 while the red packet animation
        // plays; the balance updates after 1600 ms and the loading layer is hidden.
        assertEquals(activity.getString(R.string.current_count, "2"), q.currentCountText.getText().toString());
        assertEquals("+Rp 50", text(ShadowToast.getLatestToast().getView().findViewById(R.id.rewardTip)));
        assertTrue(q.redPackagePlayer.isPlaying());
        idleFor(1600);
        assertEquals("Rp50", q.moneyText.getText().toString());
        assertEquals(View.GONE, q.loadingLayout.getVisibility());
    }

    @Test
    public void aWordThatFetchesNoRedPacketStillMovesOn() {
        // With remaining_count at 3, this word fetches no red packet: the count drops to 2, the
        // balance stays Rp0, and currentAnswer still reaches 1.
        SharedPrefs.putInt("remaining_count", 3);
        launchPastGuide();
        QuizFragment q = quiz();
        answerWord();
        assertEquals(2, SharedPrefs.getInt("remaining_count", 0));
        assertEquals(View.GONE, q.loadingLayout.getVisibility());
        assertEquals("Rp0", q.moneyText.getText().toString());
        assertEquals(1, SharedPrefs.getInt("currentAnswer", 0));
    }

    @Test
    public void aLuckyDrawSpinsThenPaysItsReward() {
        // A game score of 5 allows a draw; the draw dialog runs for about two seconds before the
        // reward dialog shows +Rp 30.
        SharedPrefs.putInt(LuckDrawServiceV3.KEY_GAME_SCORE, 5);
        launchPastGuide();
        QuizFragment q = quiz();
        click(q.luckyImage);
        waitFor(() -> latestDialog() instanceof LuckyDrawDialog);
        idleFor(2100);
        LuckyRewardDialog reward = (LuckyRewardDialog) latestDialog();
        assertEquals("+Rp 30", reward.moneyText.getText().toString());
        // The won reward is kept in storage.
        assertEquals("30", new LuckDrawServiceV3().getLuckDrawRewardList().get(0).rewardValue);
        // Confirming adds the 30 to the balance, and the lucky line shows 5 levels again.
        click(reward.confirmText);
        idleFor(1600);
        assertEquals("Rp30", q.moneyText.getText().toString());
        assertEquals("Naik lagi 5 LEVEL bisa main SLOT ", q.luckyInfoText.getText().toString());
    }

    @Test
    public void theLuckyButtonTellsThePointsMissingOrTheServersRefusal() {
        // A score of 2 is 3 short of the 5 needed, so the button toasts the missing points.
        SharedPrefs.putInt(LuckDrawServiceV3.KEY_GAME_SCORE, 2);
        launchPastGuide();
        click(quiz().luckyImage);
        assertEquals(activity.getString(R.string.luck_unarrive_str, "3"), ShadowToast.getTextOfLatestToast());

        SharedPrefs.putInt(LuckDrawServiceV3.KEY_GAME_SCORE, 5);
        // With enough score but luck_draw_count at 3, the server refuses and the lottery failure
        // toast appears.
        SharedPrefs.putInt("luck_draw_count", 3);
        click(quiz().luckyImage);
        waitFor(() -> "Lottery failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theWithdrawTabShowsTheAmountsAndChecksAClaim() {
        launchPastGuide();
        QuizFragment q = quiz();
        // Opening the withdraw tab hides the quiz and pauses its music; the list holds the three
        // server amounts, written with dot thousands separators.
        click(activity.withdrawIcon);
        WithdrawFragment w = withdrawPage();
        waitFor(() -> w.amountAdapter != null);
        idleFor(100);
        assertTrue(w.isVisible());
        assertFalse(q.isVisible());
        assertFalse(q.bgMusicPlayer.isPlaying());
        assertEquals(3, w.amountList.getAdapter().getItemCount());
        assertEquals("Rp75", text(w.amountList.getChildAt(0).findViewById(R.id.amount_tv)));
        assertEquals("Rp750.000", text(w.amountList.getChildAt(1).findViewById(R.id.amount_tv)));
        // With balance 0 and level 0, the first-withdraw hint carries 5.
        assertEquals("Rp 0", w.cashValueText.getText().toString());
        assertEquals("Lv:0", w.levelText.getText().toString());
        assertEquals(activity.getString(R.string.withdraw_amount_first_target, "5"), w.warnInfo1Text.getText().toString());

        // Claiming with a zero balance toasts that the amount is not enough.
        click(w.claimButton);
        assertEquals(activity.getString(R.string.amount_not_enough_video_reward), ShadowToast.getTextOfLatestToast());
        // Selecting the second amount switches the hints to its target 750.000 and the current 0.
        click(w.amountList.getChildAt(1).findViewById(R.id.item_bg_fl));
        assertEquals(activity.getString(R.string.withdraw_amount_target, "750.000"), w.warnInfo1Text.getText().toString());
        assertEquals(activity.getString(R.string.withdraw_amount_current, "0"), w.warnInfo2Text.getText().toString());

        // The setting button opens its dialog, and the task icon returns to the quiz and resumes
        // its music.
        click(w.settingButton);
        assertTrue(latestDialog() instanceof SettingDialog);
        click(activity.taskIcon);
        idleFor(100);
        assertTrue(q.isVisible());
        assertTrue(q.bgMusicPlayer.isPlaying());
    }

    @Test
    public void theFirstWithdrawTakesNameAndAccountAndPaysOut() {
        // currentAnswer 5 and arrive 1 meet the first-withdraw conditions without the arrive
        // dialog showing; three right words then build the balance.
        SharedPrefs.putInt("currentAnswer", 5);
        SharedPrefs.putInt("arrive", 1);
        launchPastGuide();
        for (int i = 0; i < 3; i++) {
            answerWord();
        }
        click(activity.withdrawIcon);
        WithdrawFragment w = withdrawPage();
        waitFor(() -> w.amountAdapter != null && w.loadingView.getVisibility() == View.GONE);
        click(w.claimButton);
        WithdrawInputDialog input = (WithdrawInputDialog) latestDialog();
        // The input dialog checks in order the name, the account, then the account format; an
        // 18-digit number is rejected for the default account type.
        click(input.confirmButton);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        input.nameInput.setText("Budi");
        click(input.confirmButton);
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        input.accountInput.setText("081234567890123456");
        click(input.confirmButton);
        assertEquals("Incorrect account number", ShadowToast.getTextOfLatestToast());
        // After switching the account type, an 11-digit number passes, so a confirm panel shows
        // the chosen type and number.
        click(input.ovoLayout);
        input.accountInput.setText("08123456789");
        click(input.confirmButton);
        assertEquals(View.VISIBLE, input.infoConfirmContainer.getVisibility());
        assertEquals("OVO", input.accountTypeText.getText().toString());
        assertEquals("08123456789", input.confirmAccountText.getText().toString());

        // Confirming pays out: the success dialog shows, the balance becomes Rp 20, and the first
        // withdraw's residue falls to 0.
        click(input.infoConfirmButton);
        waitFor(() -> latestDialog() instanceof RewardSuccessDialog);
        assertEquals("Rp 20", w.cashValueText.getText().toString());
        waitFor(() -> w.config.withdrawConfigs.get(0).residue == 0);
    }

    @Test
    public void aWithdrawTheServerRefusesShowsTheErrorToast() {
        SharedPrefs.putInt("currentAnswer", 5);
        SharedPrefs.putInt("arrive", 1);
        launchPastGuide();
        // The app's balance is ahead of the server's, which holds nothing yet.
        ((GameDataService) ServiceManager.services.get(GameDataService.class.getName())).onReward(1001, "100", "100");
        click(activity.withdrawIcon);
        WithdrawFragment w = withdrawPage();
        waitFor(() -> w.amountAdapter != null && w.loadingView.getVisibility() == View.GONE);
        click(w.claimButton);
        WithdrawInputDialog input = (WithdrawInputDialog) latestDialog();
        input.nameInput.setText("Budi");
        input.accountInput.setText("08123456789");
        click(input.confirmButton);
        click(input.infoConfirmButton);
        // The refused withdraw shows the retry toast and no success dialog.
        waitFor(() -> activity.getString(R.string.network_error_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(latestDialog() instanceof RewardSuccessDialog);
    }

    @Test
    public void theArriveDialogShowsOnceAtTheFifthAnswerAndOpensTheWithdrawTab() {
        // currentAnswer 5 with no arrive flag makes the arrive dialog show within 600 ms of start
        // and stores arrive as 1.
        SharedPrefs.putInt("currentAnswer", 5);
        launchPastGuide();
        idleFor(600);
        WithdrawArriveDialog arrive = (WithdrawArriveDialog) latestDialog();
        assertTrue(arrive.isShowing());
        assertEquals(1, SharedPrefs.getInt("arrive", 0));
        // Confirming closes the dialog and opens the withdraw tab.
        click(arrive.confirmButton);
        idleFor(100);
        assertFalse(arrive.isShowing());
        assertTrue(withdrawPage().isVisible());

        // A relaunch with arrive stored shows no second arrive dialog.
        launch();
        idleFor(600);
        assertFalse(latestDialog() instanceof WithdrawArriveDialog && latestDialog().isShowing());
    }
}
