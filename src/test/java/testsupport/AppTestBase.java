package testsupport;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.max.MaxInterstitialManager;
import app.ads.max.MaxRewardedManager;
import app.audio.ButtonSoundPlayer;
import app.audio.SoundEffectPlayer;
import app.quiz.QuizFragment;
import app.quiz.WithdrawFragment;
import app.util.ToastUtils;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.word.MainActivity;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rewardserver.RewardServer;
import sdk.core.impl.service.ServiceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it starts, on a phone-sized screen. A class that needs the reward server calls
 * startServer() in its @BeforeClass, before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public abstract class AppTestBase {

    protected static RewardServer server;

    protected ActivityController<MainActivity> controller;

    protected MainActivity activity;

    protected static void startServer() throws Exception {
        server = new RewardServer(serverPort());
    }

    /** The port of the server_url setting. */
    protected static int serverPort() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")));
        Matcher url = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(config);
        assertTrue(url.find());
        return URI.create(url.group(1)).getPort();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Before
    public void allowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The app keeps its SDK state in statics; each test starts from a new one. */
    @After
    public void resetStatics() {
        ServiceManager.instance = null;
        ServiceManager.services = new LinkedHashMap<>();
        ServiceManager.updateChecked = false;
        WithdrawServiceV5.isExpired = true;
        AdManager.instance = null;
        AdManager.activityRef = null;
        MaxRewardedManager.instance = null;
        MaxInterstitialManager.instance = null;
        ToastUtils.lastToast = null;
        ButtonSoundPlayer.Holder.INSTANCE.player = null;
        SoundEffectPlayer.Holder.INSTANCE.letterTapPlayer = null;
        SoundEffectPlayer.Holder.INSTANCE.luckyDrawPlayer = null;
        if (server != null) {
            server.reset();
        }
    }

    /**
     * Starts the launcher activity and waits until its page is laid out. From then on animations
     * move only as the clock is moved by idleFor.
     */
    protected MainActivity launch() {
        ShadowChoreographer.setPaused(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.current_count_tv) != null);
        idle();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        return activity;
    }

    protected QuizFragment quiz() {
        return (QuizFragment) activity.fragments.get(0);
    }

    protected WithdrawFragment withdrawPage() {
        return (WithdrawFragment) activity.fragments.get(1);
    }

    protected TextView[] options() {
        QuizFragment q = quiz();
        return new TextView[]{q.answer1Text, q.answer2Text, q.answer3Text, q.answer4Text};
    }

    protected TextView option(String letter) {
        for (TextView option : options()) {
            if (option.getVisibility() == View.VISIBLE && option.getText().toString().equals(letter)) {
                return option;
            }
        }
        throw new AssertionError("no option " + letter);
    }

    /** Taps an option and lets its letter fly, be judged and its button slide back. */
    protected void pick(String letter) {
        click(option(letter));
        idleFor(500);
    }

    protected String letterAtFirstBlank() {
        QuizFragment q = quiz();
        return String.valueOf(q.question.charAt(q.answerPattern.indexOf('_')));
    }

    /** Fills the word right and waits until the next one shows. */
    protected void answerWord() {
        QuizFragment q = quiz();
        String count = q.currentCountText.getText().toString();
        while (q.answerPattern.contains("_")) {
            pick(letterAtFirstBlank());
        }
        waitFor(() -> !q.currentCountText.getText().toString().equals(count) && q.answerPattern.contains("_"));
    }

    /** Runs the main looper and the clock, with real waits for the app's network threads, until done. */
    protected static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idleFor(10);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the call on a thread of its own and gives its result; fails when it takes over 30 s. */
    protected static <T> T bounded(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task.get(30, TimeUnit.SECONDS);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock by millis, a frame at a time. */
    protected static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - step)));
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The close button of the ad the ad SDK stand-in shows. */
    protected static TextView adCloseButton() {
        ViewGroup ad = (ViewGroup) latestDialog().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) ad.getChildAt(0);
        TextView close = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Tutup", close.getText().toString());
        return close;
    }

    /** Whether the SDK logged a line containing text (events, reports, revenue). */
    protected static boolean logged(String text) {
        return ShadowLog.getLogsForTag("XSBusiSdk").stream().anyMatch(item -> item.msg.contains(text));
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
    }
}
