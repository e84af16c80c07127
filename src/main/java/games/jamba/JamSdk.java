/*
 * Keeps the install-referrer result in static fields. setReferenceData overwrites all seven
 * together, so each launch replaces the previous answer, including a stale error text or error
 * flag.
 */
package games.jamba;

public class JamSdk {
    public static String installer, referrerUrl;
    /**
     * gplayInstant carries the Play Instant flag as an int; the tests expect 1 for true.
     */
    public static int clickTime, installTime, gplayInstant;
    public static String error;
    public static boolean isError;

    public static void setReferenceData(String installer, String referrerUrl, int clickTime, int installTime, int gplayInstant, String error, boolean isError) {
        JamSdk.installer = installer;
        JamSdk.referrerUrl = referrerUrl;
        JamSdk.clickTime = clickTime;
        JamSdk.installTime = installTime;
        JamSdk.gplayInstant = gplayInstant;
        JamSdk.error = error;
        JamSdk.isError = isError;
    }
}
