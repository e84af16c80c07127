/*
 * Shared static flags recording whether a notification opened the app, and with which extra.
 */
package games.jamba;

public class Notifications {
    public static boolean isAppLaunchedFromNotification;
    public static String extraAppLaunchedFromNotification;
}
