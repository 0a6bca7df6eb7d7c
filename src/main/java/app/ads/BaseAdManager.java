package app.ads;

import android.os.Handler;
import android.os.Looper;

public class BaseAdManager {
        /**
         * True while a requested show waits for the next successful load.
         */
        public boolean waitingToShow = false;

        public BaseAdManager() {
                new Handler(Looper.getMainLooper());
        }
}
