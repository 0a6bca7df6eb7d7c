/*
 * Sends SDK events to the static UnitySendMessage(String, String, String) of the UnityPlayer
 * class, which the constructor finds once by reflection. send() hands the work to the main looper
 * and builds one JSON object with the action and any JSON payload. It delivers that object as
 * message "callback" to object "XSSdkCallback". If the lookup fails, both fields stay null and
 * send() does nothing.
 */
package sdk.core.impl.service.unity.impl;

import app.util.ReportUtils;
import sdk.core.impl.service.unity.UnityCallbackSender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrera.android.xsbusi.XSBusi;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityCallbackSenderImpl implements UnityCallbackSender {
    public static UnityCallbackSenderImpl instance;
    public Method unitySendMessage;
    public Handler handler;

    public UnityCallbackSenderImpl() {
        try {
            final String name = "com.unity3d.player.UnityPlayer";
            // Passing false skips UnityPlayer's static initializer. A null XSBusi.context makes
            // this line throw, which leaves the sender inert.
            Class<?> clazz = Class.forName(name, false, XSBusi.context.getClassLoader());
            unitySendMessage = clazz.getDeclaredMethod("UnitySendMessage",
                    String.class, String.class, String.class);
            unitySendMessage.setAccessible(true);
            handler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {

        }
    }

    public void send(final String action, final String data) {
        if (unitySendMessage != null && handler != null) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("action", action);
                            if (!TextUtils.isEmpty(data)) {
                                Object jo = null;
                                // The payload is parsed by its first character: "{" as an object
                                // and "[" as an array. Other text, such as "ok", is dropped and
                                // only the action is sent.
                                if (data.startsWith("{")) {
                                    jo = new JSONObject(data);
                                } else if (data.startsWith("[")) {
                                    jo = new JSONArray(data);
                                }
                                if (jo != null) {
                                    json.put("jsonData", jo);
                                }
                            }
                            String str = json.toString();
                            unitySendMessage.invoke(null, "XSSdkCallback", "callback", str);
                        } catch (Exception e) {
                            // Malformed JSON or a failed invoke reports an event naming the
                            // action, the raw data and the exception class.
                            ReportUtils.reportSimpleEvent("ERROR_XSSdkCallback_" + action + ":" + data + ":"
                                    + e.getClass().getName());
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
