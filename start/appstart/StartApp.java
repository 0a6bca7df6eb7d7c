package appstart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.word.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rewardserver.RewardServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric: the reward server stand-in on the port of the
 * app's server_url setting (unless -Doffline=true), then the launcher activity, idled until the
 * quiz shows. Prints the texts on screen and writes target/start-online.png or start-offline.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    private static RewardServer server;

    @org.junit.BeforeClass
    public static void startServer() throws Exception {
        // Boolean.getBoolean reads the system property, so leaving it unset counts as false and
        // the server starts.
        if (!Boolean.getBoolean("offline")) {
            String config = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")));
            Matcher url = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(config);
            // If config.xml has no server_url entry, find() is false and group(1) throws
            // IllegalStateException, so the class fails before the test.
            url.find();
            server = new RewardServer(URI.create(url.group(1)).getPort());
        }
    }

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is capped at 60 s of real time and does not fail on timeout; the test then goes
        // on with whatever is on screen.
        long end = System.currentTimeMillis() + 60000;
        while (activity.findViewById(R.id.current_count_tv) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // idle() only runs tasks already queued on the main looper, so the sleep gives the
            // app's network threads real time to post their answers.
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Mode: " + (server == null ? "offline" : "with reward server"));
        printTexts(root);
        // This needs the decor view laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + (server == null ? "offline" : "online") + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Walks depth-first and skips a whole subtree once its root is not VISIBLE, so texts under a
     * hidden parent are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
