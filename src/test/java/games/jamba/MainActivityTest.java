/*
 * Robolectric tests that launch MainActivity with controlled intents, install source, manufacturer
 * and stubbed referrer answers, then check the static fields of Notifications, AnalyticsEvents and
 * JamSdk. start returns JamSdk's seven fields joined by spaces, so each expected string encodes
 * every field by position. That state is static and outlives a test, so putBack restores the
 * handler, the referrer answer and the notification fields after each one.
 */
package games.jamba;

import static com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.installreferrer.api.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when JUnit builds the instance for a test, before that test replaces the handler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    @After
    public void putBack() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Returns the stub to its default answer, so later tests start from SERVICE_UNAVAILABLE.
        InstallReferrerClient.answer(SERVICE_UNAVAILABLE, null);
        Notifications.isAppLaunchedFromNotification = false;
        Notifications.extraAppLaunchedFromNotification = null;
    }

    private String start(Intent intent) {
        // The third argument is the installing package, which every expected string begins with.
        packageManager.setInstallSourceInfo("games.jamba", null, "store");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A double space in an expected string means referrerUrl or error is empty; a null would
        // print as "null".
        return JamSdk.installer + " " + JamSdk.referrerUrl + " " + JamSdk.clickTime + " " + JamSdk.installTime + " "
                + JamSdk.gplayInstant + " " + JamSdk.error + " " + JamSdk.isError;
    }

    @Test
    public void notificationLaunchIsRecorded() {
        // An empty message id does not count as a notification launch.
        start(new Intent().putExtra("google.message_id", ""));
        assertFalse(Notifications.isAppLaunchedFromNotification);
        start(new Intent().putExtra("google.message_id", "m1").putExtra("extra", "gift"));
        assertTrue(Notifications.isAppLaunchedFromNotification);
        assertEquals("gift", Notifications.extraAppLaunchedFromNotification);
    }

    @Test
    public void startSetsTimeAndTracksExceptions() {
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        start(new Intent());
        // Allows two seconds of drift, since the stored value is in seconds.
        assertEquals(System.currentTimeMillis() / 1000, AnalyticsEvents.applicationStartTimestamp, 2);
        Error crash = new Error();
        // Calls the installed handler directly rather than crashing a thread. The two checks show
        // it logs the error and then hands it to the handler set above.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, ShadowLog.getLogsForTag("TrackExceptionManager").get(0).throwable);
        assertSame(crash, handedOn[0]);
    }

    @Test
    public void playReferrerAnswersReachJamSdk() {
        // With the default SERVICE_UNAVAILABLE answer, the code name becomes the error, isError is
        // true, and the other fields stay empty or zero.
        assertEquals("store  0 0 0 SERVICE_UNAVAILABLE true", start(new Intent()));
        InstallReferrerClient.answer(OK, new ReferrerDetails("ad", 1700000001, 1700000002, true));
        // A successful answer fills url, click and install times, maps the instant flag true to 1,
        // and leaves the error empty and false.
        assertEquals("store ad 1700000001 1700000002 1  false", start(new Intent()));
        InstallReferrerClient.answer(FEATURE_NOT_SUPPORTED, null);
        assertEquals("store  0 0 0 FEATURE_NOT_SUPPORTED true", start(new Intent()));
        InstallReferrerClient.answer(OK, null);
        // OK without details makes the stub's getInstallReferrer throw, and its message becomes
        // the error.
        assertEquals("store  0 0 0 No install referrer details true", start(new Intent()));
    }

    @Test
    public void amazonDeviceReportsInstallerAndInstallTime() {
        ShadowBuild.setManufacturer("Amazon");
        packageManager.getInternalMutablePackageInfo("games.jamba").firstInstallTime = 1700000000123L;
        // 1700000000123 ms becomes 1700000000 s in the installTime slot. The stub still answers
        // SERVICE_UNAVAILABLE, yet no error appears, so here the referrer answer does not reach
        // JamSdk.
        assertEquals("store  0 1700000000 0  false", start(new Intent()));
    }
}
