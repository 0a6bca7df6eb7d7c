/*
 * Reads an Android system property by calling android.os.SystemProperties.get(String) through
 * reflection, using the single instance from Holder.instance. It returns null both when the lookup
 * fails for any reason and when the property is empty.
 */
package app.login.core.device;

import android.text.TextUtils;

public class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    public static class Holder {
        public static final SystemPropertyReader instance = new SystemPropertyReader();
    }

    public final String getSystemProperty(String key) {
        String systemProperty = null;
        try {
            Object object = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            if (object != null) {
                systemProperty = (String) object;
            }
        } catch (Throwable ignore) {
        }

        // An empty result is turned into null, so callers check for null alone.
        return TextUtils.isEmpty(systemProperty) ? null : systemProperty;
    }
}
