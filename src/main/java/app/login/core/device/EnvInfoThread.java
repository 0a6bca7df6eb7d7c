/*
 * Collects four environment flags on a background thread and saves them as "prinfo" in the
 * "xsbusisdk_common" preferences. The format is emulator:hooked:suspectApp:rooted, with 1 or 0 for
 * each flag; for example, "0:0:0:1" means only the root check matched. An exception in any step
 * discards the whole string, so nothing is stored.
 */
package app.login.core.device;

import android.content.Context;

import com.valrera.android.sdk.utils.UtilsHelper;
import app.login.core.AppInitializer;

public class EnvInfoThread extends Thread {

    @Override
    public void run() {
        try {
            StringBuilder envInfoBuilder = new StringBuilder();

            envInfoBuilder.append(UtilsHelper.isEmulator(AppInitializer.application) ? 1 : 0).append(":");

            // 抛出异常以取得调用栈，检查其中是否有 XposedBridge
            try {
                throw new Exception("gg");
            } catch (Exception exception) {
                boolean hooked = false;
                // The scan stops at the first matching frame, and a trace with no match leaves the
                // flag at 0.
                for (StackTraceElement element : exception.getStackTrace()) {
                    if (element.getClassName().contains("de.robv.android.xposed.XposedBridge")) {
                        hooked = true;
                        break;
                    }
                }

                envInfoBuilder.append(hooked ? 1 : 0).append(":");
            }

            envInfoBuilder.append(UtilsHelper.isSuspectApp(AppInitializer.application) ? 1 : 0).append(":");

            envInfoBuilder.append(UtilsHelper.isDeviceRooted() ? 1 : 0);

            // The synchronous commit is done here on the worker thread, so it does not block the
            // caller.
            AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE)
                    .edit()
                    .putString("prinfo", envInfoBuilder.toString()).commit();
        } catch (Exception ignore) {
        }
    }
}
