/*
 * Robolectric tests of app start-up, run against a local server. They cover login and its result
 * hooks, the services fetched at start, the attribution callback, the shell runner and the country
 * check. LoginRecorder subclasses the launcher activity so the test can count which login hook
 * fires. service looks up a running service in ServiceManager by class name. Login answers are fed
 * to LoginResultHandler directly, so each malformed case is checked without going through the
 * server.
 */
package app.login.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.prefs.SharedPrefs;
import app.login.core.device.ShellExecutor;
import app.util.ReportUtils;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.word.MainActivity;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import sdk.core.impl.service.ServiceManager;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: login, the SDK's start-up parts, attribution. */
public class StartupTest extends AppTestBase {

    /** The launcher activity, recording the login hooks instead of opening its page. */
    public static class LoginRecorder extends MainActivity {
        /**
         * Record the last code-3 device id and how many times login succeeded or failed; the
         * overriding hooks only record and do not call the activity's own versions.
         */
        String code3Device;
        int successes;
        int failures;

        @Override
        public void onLoginCode3(String deviceId) {
            code3Device = deviceId;
        }

        @Override
        public void onLoginSuccess() {
            successes++;
        }

        @Override
        public void onLoginFailed() {
            failures++;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class, before any launch.
        startServer();
    }

    /**
     * The SDK's common preference file, where the device tdid and tdcode are stored.
     */
    private static SharedPreferences common() {
        return AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
    }

    /**
     * Looks up a running service by its class name and casts it, throwing ClassCastException if
     * another type is stored and returning null if none is registered.
     */
    private static <T> T service(Class<T> type) {
        return type.cast(ServiceManager.services.get(type.getName()));
    }

    @Test
    public void startWithTheServerLogsInAndOpensTheBusinessQuiz() {
        launch();
        // A fresh start stores a tdid beginning with DW and tdcode 0; the server then records a
        // successful login, and the quiz opens with the business switch on.
        assertTrue(common().getString("tdid", "").startsWith("DW"));
        assertEquals(0, common().getInt("tdcode", -1));
        waitFor(() -> server.statuses.contains("LOGIN_SUCCESS"));
        assertTrue(quiz().busiOpen);
    }

    @Test
    public void loginAnswersReachTheirHooks() {
        // Building the page runs its own login, so successes is already 1 before the handler is
        // driven by hand.
        LoginRecorder page = Robolectric.buildActivity(LoginRecorder.class).setup().get();
        waitFor(() -> page.successes == 1);
        LoginResultHandler handler = new LoginResultHandler(page);
        String dataError = page.getString(R.string.server_data_error);

        // Code 0 with data code 3 goes to onLoginCode3 with the device id, counting as neither
        // success nor failure.
        handler.onSuccess("{\"code\":\"0\",\"data\":{\"deviceId\":\"D3\",\"code\":3}}");
        assertEquals("D3", page.code3Device);

        // A nonzero top-level code counts as a failure and shows the server data error toast.
        handler.onSuccess("{\"code\":\"5\",\"data\":{}}");
        idle();
        assertEquals(1, page.failures);
        assertEquals(dataError, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Code 0 with an empty device id is also treated as a failure.
        handler.onSuccess("{\"code\":\"0\",\"data\":{\"deviceId\":\"\",\"code\":0}}");
        idle();
        assertEquals(2, page.failures);
        assertEquals(dataError, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A body that is not JSON fails the same way and is reported to the server as a register
        // error carrying the raw text.
        handler.onSuccess("<html>busy</html>");
        idle();
        assertEquals(3, page.failures);
        assertEquals(dataError, ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.statuses.contains("REGISTER_ERROR:<html>busy</html>"));

        // A transport failure shows the retry toast instead; across every case here successes
        // stays at 1.
        handler.onFailure();
        idle();
        assertEquals(4, page.failures);
        assertEquals(page.getString(R.string.network_error_retry), ShadowToast.getTextOfLatestToast());
        assertEquals(1, page.successes);
    }

    @Test
    public void theStartUpPartsRun() {
        launch();
        // Waits for prinfo to hold four colon-separated 0 or 1 flags before the services are
        // checked.
        waitFor(() -> common().getString("prinfo", "").matches("[01]:[01]:[01]:[01]"));
        assertTrue(service(InitConfigService.class).config.data.busiOpen);
        // The server time offset keeps the corrected clock within a minute of the device clock,
        // and both the time and account configs count as fresh.
        assertTrue(Math.abs(service(TimeService.class).getCurrentTime() - System.currentTimeMillis()) < 60000);
        assertFalse(service(TimeService.class).isExpired());
        assertFalse(service(GameDataService.class).isExpired());
        // The withdraw config from the server carries three amounts.
        assertEquals(3, service(WithdrawServiceV5.class).config.data.withdrawConfigs.size());
        // Start-up attribution is saved as organic with a non-empty id, and its end is logged and
        // sent as an analytics event.
        assertEquals("organic", SharedPrefs.getString("TENJIN_NETWORK", ""));
        assertFalse(SharedPrefs.getString("TENJIN_ID", "").isEmpty());
        assertTrue(logged("[action=tenjin_attr_end,channel_attr=organic"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.startsWith("tenjin_attr_end ")));
    }

    @Test
    public void aShellCommandWithMoreOutputThanAPipeHoldsGivesItAll() throws Exception {
        // The 100000-character output is more than one pipe buffer holds, so execShell has to keep
        // reading while the command runs to return all of it.
        String output = bounded(() -> ShellExecutor.Holder.instance.execShell("head -c 100000 /dev/zero | tr '\\0' a"));
        assertEquals(100000, output.length());
    }

    @Test
    @Config(qualifiers = "+in-rID")
    public void theAdSdksCountrySetsTheWordCountryWhenItIsTheFirstListed() {
        // With the +in-rID locale the ad SDK's country is ID, first in its list, so WORD_COUNTRY
        // becomes 1 and the country is logged.
        idle();
        assertEquals("1", SharedPrefs.getString("WORD_COUNTRY", ""));
        assertTrue(ReportUtils.isUserCountryFinished());
        assertTrue(logged("[action=local_country_max,local=ID]"));
    }

    @Test
    public void anotherCountryLeavesTheWordCountryUnset() {
        // With the default locale the country check still finishes, but it sets no word country
        // and logs nothing.
        idle();
        assertTrue(ReportUtils.isUserCountryFinished());
        assertEquals("", SharedPrefs.getString("WORD_COUNTRY", ""));
        assertFalse(logged("local_country_max"));
    }

    @Test
    public void attributionIsSavedOnceAndEndsTrackingWithNetworkAndId() {
        idle();
        // Clears the attribution saved at start-up so the callback below starts from empty
        // storage.
        for (String key : new String[]{"TENJIN_NETWORK", "TENJIN_ID", "TENJIN_CAMPAIGN_NAME"}) {
            SharedPrefs.remove(key);
        }
        TenjinTracker tracker = new TenjinTracker();
        // Marked started so the test can see whether a callback ends tracking.
        tracker.started = true;
        AttributionCallback callback = new AttributionCallback(tracker);
        Map<String, String> networkOnly = new HashMap<>();
        networkOnly.put("ad_network", "facebook");
        // A network with no advertising id is saved and logged with the id as novalue, and
        // tracking goes on.
        callback.onSuccess(networkOnly);
        assertEquals("facebook", SharedPrefs.getString("TENJIN_NETWORK", ""));
        assertTrue(logged("channel_attr=facebook") && logged("tenjinId=novalue"));
        assertTrue(tracker.started);

        Map<String, String> full = new HashMap<>();
        full.put("ad_network", "google");
        full.put("advertising_id", "ad-1");
        full.put("campaign_name", "launch");
        // The network saved first is kept and not logged again, but the id and campaign are filled
        // in, and with an id present tracking ends.
        callback.onSuccess(full);
        assertEquals("facebook", SharedPrefs.getString("TENJIN_NETWORK", ""));
        assertFalse(logged("channel_attr=google"));
        assertEquals("ad-1", SharedPrefs.getString("TENJIN_ID", ""));
        assertEquals("launch", SharedPrefs.getString("TENJIN_CAMPAIGN_NAME", ""));
        assertFalse(tracker.started);

        // A null map changes nothing stored.
        callback.onSuccess(null);
        assertEquals("ad-1", SharedPrefs.getString("TENJIN_ID", ""));
    }
}
