/*
 * A static slot for a LocalServerSocket; both fields are volatile so that writes are visible
 * across threads.
 */
package app.login.core.device;

import android.net.LocalServerSocket;

public class LocalSocketHolder {

    public static volatile LocalSocketHolder instance;
    public volatile LocalServerSocket socket;
}
