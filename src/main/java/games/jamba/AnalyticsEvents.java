/*
 * Holds one shared start time in seconds, set when MainActivity starts.
 */
package games.jamba;

public class AnalyticsEvents {
    public static int applicationStartTimestamp;
}
