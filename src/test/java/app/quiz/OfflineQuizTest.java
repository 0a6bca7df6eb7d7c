/*
 * Drives the word quiz with no reward server reachable and checks what the player sees and what is
 * stored. words() reads the bundled content_1.json, and wordWithTwoBlankLetters picks an entry
 * whose index, stored as currentAnswerWhite before launch, chooses the starting word. Each test
 * launches, reaches the QuizFragment through quiz(), picks letters or clicks, waits set times with
 * idleFor, then asserts on views, toasts and SharedPrefs.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.common.prefs.SharedPrefs;
import app.ui.dialog.popup.SettingDialog;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.word.InfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word game as it runs without its reward server. */
public class OfflineQuizTest extends AppTestBase {

    /**
     * Assumes each child of queLayout is a TextView, one per letter of the current word; a blank
     * reads as an empty string.
     */
    private String cell(int index) {
        return ((TextView) quiz().queLayout.getChildAt(index)).getText().toString();
    }

    /**
     * Reads the same question list the app bundles, so a test can choose a word before launch; an
     * IOException becomes an AssertionError so callers need no throws clause.
     */
    private static List<InfoBean> words() {
        try (java.io.Reader json = new java.io.InputStreamReader(
                org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("content_1.json"))) {
            return new com.google.gson.Gson().fromJson(json, new InfoBeanListType(null).getType());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Index of a word whose first two blanks hold different letters. */
    private static int wordWithTwoBlankLetters(List<InfoBean> words) {
        // Answer holds '_' at each blank and question the full word, so a blank's position indexes
        // its missing letter in question. second is -1 without a second blank, so second > 0 keeps
        // two-blank words. Example: Answer "C_T_" with question "CATS" gives first 1 and second 3,
        // letters A and S, which differ.
        for (int i = 0; i < words.size(); i++) {
            InfoBean word = words.get(i);
            int first = word.Answer.indexOf('_');
            int second = word.Answer.indexOf('_', first + 1);
            if (second > 0 && word.question.charAt(first) != word.question.charAt(second)) {
                return i;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void startShowsTheFirstQuestionWithItsOptions() {
        launch();
        QuizFragment q = quiz();
        InfoBean word = q.questions.get(0);
        // current_count takes the 1-based question number, so a fresh start shows "1".
        assertEquals(activity.getString(R.string.current_count, "1"), q.currentCountText.getText().toString());
        assertEquals(word.Answer.length(), q.queLayout.getChildCount());
        List<String> blanks = new ArrayList<>();
        // Each cell mirrors the pattern, empty for a blank and the given letter otherwise, while
        // the letters behind the blanks are collected.
        for (int i = 0; i < word.Answer.length(); i++) {
            char letter = word.Answer.charAt(i);
            assertEquals(letter == '_' ? "" : String.valueOf(letter), cell(i));
            if (letter == '_') {
                blanks.add(String.valueOf(word.question.charAt(i)));
            }
        }
        List<String> shown = new ArrayList<>();
        for (TextView option : options()) {
            if (option.getVisibility() == View.VISIBLE) {
                shown.add(option.getText().toString());
            }
        }
        // Both lists are sorted so the visible options need only hold the missing letters, in any
        // order.
        Collections.sort(blanks);
        Collections.sort(shown);
        assertEquals(blanks, shown);
        assertEquals(View.VISIBLE, q.settingImage.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.top_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lucky_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_cl).getVisibility());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.network_error_retry)));
    }

    @Test
    public void aCompletedWordLoadsTheNextOneAndTheCountSurvivesARestart() {
        launch();
        QuizFragment q = quiz();
        String word = q.question;
        // Each pass fills the first open blank with its right letter until no '_' is left.
        while (q.answerPattern.contains("_")) {
            pick(letterAtFirstBlank());
        }
        assertEquals(word, q.answerPattern);
        // After 200 ms every cell has the right-answer background and the right sound plays; 1000
        // ms later the next word has loaded.
        idleFor(200);
        for (int i = 0; i < word.length(); i++) {
            assertEquals(R.mipmap.text_bg_right, shadowOf(q.queLayout.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        assertNotNull(q.rightSoundPlayer);
        assertTrue(q.rightSoundPlayer.isPlaying());
        idleFor(1000);
        assertEquals(activity.getString(R.string.current_count, "2"), q.currentCountText.getText().toString());
        assertEquals(q.questions.get(1).question, q.question);
        // The stored index is 0-based while the shown count is 1-based: index 1, count "2".
        assertEquals(1, SharedPrefs.getInt("currentAnswerWhite", 0));

        // Destroyed unfinished, as in a rotation, the page leaves the app running.
        controller.pause().stop().destroy();
        launch();
        assertEquals(activity.getString(R.string.current_count, "2"), quiz().currentCountText.getText().toString());
    }

    @Test
    public void aWrongLetterGoesBackAndTheNextPickFillsTheFirstOpenBlank() {
        // Stores the chosen word's index so the launch opens on it.
        SharedPrefs.putInt("currentAnswerWhite", wordWithTwoBlankLetters(words()));
        launch();
        QuizFragment q = quiz();
        int first = q.answerPattern.indexOf('_');
        int second = q.answerPattern.indexOf('_', first + 1);
        // The second blank's letter is a real option but wrong for the first blank, which the next
        // pick fills.
        String wrong = String.valueOf(q.question.charAt(second));
        TextView wrongOption = option(wrong);

        pick(wrong);
        assertEquals(wrong, cell(first));
        assertEquals(R.mipmap.text_bg_error, shadowOf(q.queLayout.getChildAt(first).getBackground()).getCreatedFromResId());
        // After 500 ms the wrong letter is taken back: the cell is empty, the pattern has '_'
        // again and the option is visible once more.
        idleFor(500);
        assertEquals("", cell(first));
        assertEquals('_', q.answerPattern.charAt(first));
        assertEquals(View.VISIBLE, wrongOption.getVisibility());

        String right = String.valueOf(q.question.charAt(first));
        pick(right);
        assertEquals(right, cell(first));
        assertEquals(R.mipmap.text_bg_normal, shadowOf(q.queLayout.getChildAt(first).getBackground()).getCreatedFromResId());
        // The same letter, now right for the first open blank, lands in the second blank.
        pick(wrong);
        assertEquals(wrong, cell(second));
    }

    @Test
    public void questionsWrapEvery200Words() {
        // Stored index 205 shows as count 206 and selects question 5, since 205 mod 200 is 5.
        SharedPrefs.putInt("currentAnswerWhite", 205);
        launch();
        assertEquals(activity.getString(R.string.current_count, "206"), quiz().currentCountText.getText().toString());
        assertEquals(quiz().questions.get(5).question, quiz().question);
    }

    @Test
    public void theHintFillsTheBlanksGreyOncePerWordAndItsCountIsStored() {
        launch();
        QuizFragment q = quiz();
        click(q.helpLayout);
        // Within 2500 ms the hint fills every blank with its right letter on a grey background.
        idleFor(2500);
        for (int i = 0; i < q.answerWord.length(); i++) {
            if (q.answerWord.charAt(i) == '_') {
                assertEquals(String.valueOf(q.question.charAt(i)), cell(i));
                assertEquals(R.mipmap.text_bg_grey, shadowOf(q.queLayout.getChildAt(i).getBackground()).getCreatedFromResId());
            }
        }
        // One hint of ten is spent and stored under helpCount, shown as "9/10".
        assertEquals("9/10", q.helpText.getText().toString());
        assertEquals(9, SharedPrefs.getInt("helpCount", 10));

        // A second hint on the same word only shows already_help and spends nothing.
        click(q.helpLayout);
        assertEquals(activity.getString(R.string.already_help), ShadowToast.getTextOfLatestToast());
        assertEquals(9, SharedPrefs.getInt("helpCount", 10));

        launch();
        assertEquals("9/10", quiz().helpText.getText().toString());
    }

    @Test
    public void withNoHintsLeftAWatchedVideoRefillsThemAndASkippedOneDoesNot() {
        // With no hints left the click opens a video ad, whose close button the test presses.
        SharedPrefs.putInt("helpCount", 0);
        launch();
        QuizFragment q = quiz();
        click(q.helpLayout);
        idleFor(100);
        TextView close = adCloseButton();
        // Closing at once counts as skipped: help_video shows and the count stays 0.
        click(close);
        idle();
        assertEquals(activity.getString(R.string.help_video), ShadowToast.getTextOfLatestToast());
        assertEquals(0, q.helpCount);

        idleFor(500);
        click(q.helpLayout);
        idleFor(500);
        close = adCloseButton();
        // Waiting 5 s before closing counts as watched: the count is refilled to 10, stored, and
        // the loading layout hidden.
        idleFor(5000);
        click(close);
        idleFor(200);
        assertEquals(10, q.helpCount);
        assertEquals(10, SharedPrefs.getInt("helpCount", 0));
        assertEquals(View.GONE, q.loadingLayout.getVisibility());
    }

    @Test
    public void fiveSecondsWithoutAPickShowTheHandOnTheFittingOption() {
        launch();
        QuizFragment q = quiz();
        TextView[] options = options();
        android.widget.ImageView[] hands = {q.hand1Image, q.hand2Image, q.hand3Image, q.hand4Image};
        idleFor(4000);
        for (android.widget.ImageView hand : hands) {
            assertEquals(View.INVISIBLE, hand.getVisibility());
        }
        idleFor(1100);
        String letter = letterAtFirstBlank();
        // The first visible option carrying the first open blank's letter must show its hand; the
        // loop ends there, and finding none fails.
        for (int i = 0; i < 4; i++) {
            boolean fits = options[i].getVisibility() == View.VISIBLE && options[i].getText().toString().equals(letter);
            if (fits) {
                assertEquals(View.VISIBLE, hands[i].getVisibility());
                return;
            }
        }
        throw new AssertionError("no hand shown");
    }

    @Test
    public void theSettingsDialogShowsIdAndLevelAndOpensThePages() {
        launch();
        click(quiz().settingImage);
        SettingDialog dialog = (SettingDialog) latestDialog();
        assertTrue(dialog.isShowing());
        // With no server neither id nor level is known, so the id is blank and the level reads 0.
        assertEquals("ID:  ", dialog.idText.getText().toString());
        assertEquals("lv:  0", dialog.levelText.getText().toString());
        // Each link fires an ACTION_VIEW intent, captured through the activity's shadow.
        click(dialog.serviceText);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getData().toString().endsWith("service.html"));
        click(dialog.privacyText);
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("privacy.html"));
        click(dialog.backButton);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void musicPlaysWithTheQuizAndPausesWithTheApp() {
        launch();
        QuizFragment q = quiz();
        assertTrue(q.bgMusicPlayer.isPlaying());
        // Background music follows the activity: pause stops it, resume starts it again.
        controller.pause();
        assertFalse(q.bgMusicPlayer.isPlaying());
        controller.resume();
        assertTrue(q.bgMusicPlayer.isPlaying());
    }
}
