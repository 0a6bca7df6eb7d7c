/*
 * Shows toasts through one reused Toast instance, always on the main thread. On first creation,
 * reflection replaces the handler inside the toast's internal object with a ToastHandler that
 * swallows exceptions thrown while handling its messages. The static block looks up the private
 * fields once; if either lookup fails, hook's catch turns it into a no-op.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {

    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Toast lastToast;
    public static Field tnField;
    public static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            Class<?> tnClass = tnField.getType();
            tnField.setAccessible(true);
            handlerField = tnClass.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    
    /**
     * Callable from any thread. context is used only for its application context the first time,
     * and later calls change the text and duration of the same toast.
     */
    public static void show(final Context context, final CharSequence text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lastToast == null) {
                    lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
                    hook(lastToast);
                } else {
                    lastToast.setDuration(duration);
                    lastToast.setText(text);
                }
                lastToast.show();
            }
        });
    }

    public static void hook(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastHandler(preHandler));
        } catch (Exception ignored) {
        }
    }

    public static class ToastHandler extends Handler {

        public Handler target;

        public ToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Runs handleMessage below, which forwards to the original handler, so its work
                // still runs but inside this catch.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                // exceptions raised while showing the toast window are swallowed
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }
}
