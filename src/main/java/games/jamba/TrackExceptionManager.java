/*
 * Puts a logging handler in front of the default uncaught-exception handler that was set before.
 * Crashes are then logged under the tag TrackExceptionManager and still reach the earlier handler,
 * if there was one.
 */
package games.jamba;

import android.util.Log;

public class TrackExceptionManager {
    public static void InitExternalEventManagers() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("TrackExceptionManager", "Uncaught exception", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
