/*
 * Runs the Unity game activity and, while it is being created, records whether a push notification
 * launched it. It then stamps the start time, sets up exception tracking and reports install
 * attribution to JamSdk. On Amazon devices the report is built directly from the installer name
 * and the first-install time. On other devices the Play install referrer service is queried
 * asynchronously, and its details or an error text are reported with the error flag set to match.
 * Both private helpers only supply values for that report.
 */
package games.jamba;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * This is an instance field, so it only keeps the start block from running twice on the same
     * activity object and is false again for any new instance.
     */
    private boolean isApplicationStarted = false;
    private InstallReferrerClient referrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The launch flag needs a non-empty message id, and "extra" is read only inside this
            // branch, so an extra without a message id is ignored.
            if (extras.containsKey("google.message_id")) {
                String messageId = extras.getString("google.message_id");
                if (messageId != null && !messageId.isEmpty()) {
                    Notifications.isAppLaunchedFromNotification = true;
                }
                if (extras.containsKey("extra")) {
                    String messageExtra = extras.getString("extra");
                    if (messageExtra != null && !messageExtra.isEmpty()) {
                        Notifications.extraAppLaunchedFromNotification = messageExtra;
                    }
                }
            }
        }

        if(!isApplicationStarted) {
            isApplicationStarted = true;
            //game timer start
            AnalyticsEvents.applicationStartTimestamp = (int)(System.currentTimeMillis() / 1000);

            TrackExceptionManager.InitExternalEventManagers();

            // On Amazon devices the referrer service is not used, so click time and the instant
            // flag are sent as 0 and the install time comes from the package's first install time.
            if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
                JamSdk.setReferenceData(getInstallerPackageName(), "", 0, getInstallTime(), 0, "", false);
            } else {
                referrerClient = InstallReferrerClient.newBuilder(this).build();
                // startConnection returns at once; the listener runs later, so the Play-based
                // report happens after onCreate has returned.
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                try {
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    String referrerUrl = response.getInstallReferrer();
                                    // The API gives long seconds, which are narrowed to int like
                                    // the start timestamp above.
                                    int clickTime = (int) response.getReferrerClickTimestampSeconds();
                                    int installTime = (int) response.getInstallBeginTimestampSeconds();
                                    int gplayInstantCustom = response.getGooglePlayInstantParam() ? 1 : 0;

                                    JamSdk.setReferenceData(getInstallerPackageName(), referrerUrl, clickTime, installTime, gplayInstantCustom, "", false);
                                } catch (Exception | Error e) {
                                    JamSdk.setReferenceData(getInstallerPackageName(), "", 0, 0, 0, e.getMessage(), true);
                                }
                                break;

                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                JamSdk.setReferenceData(getInstallerPackageName(), "", 0, 0, 0, "FEATURE_NOT_SUPPORTED", true);
                                break;

                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                JamSdk.setReferenceData(getInstallerPackageName(), "", 0, 0, 0, "SERVICE_UNAVAILABLE", true);
                                break;
                        }

                        // The connection is closed for every response code, including codes the
                        // switch does not handle, which send no report at all.
                        if (referrerClient != null) {
                            referrerClient.endConnection();
                        }
                    }

                    // A disconnect is ignored and no reconnection is attempted.
                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                    }
                });
            }

        }
    }

    /**
     * Gives the first install time in whole seconds, e.g. 1700000000123 ms becomes 1700000000, or
     * 0 when the package info cannot be read.
     */
    private int getInstallTime() {
        PackageManager pm = getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // application not found
            e.printStackTrace();
            return 0;
        }
        if(pi != null) {
            return (int) (pi.firstInstallTime / 1000);
        }

        return 0;
    }

    private String getInstallerPackageName(){
        String packageInstallerName = null;

        PackageManager pm = getPackageManager();

        if (pm != null) {

            // API 30 and later use getInstallSourceInfo; older versions use
            // getInstallerPackageName. Null is returned when the lookup fails, and callers pass it
            // to JamSdk unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    packageInstallerName = pm.getInstallSourceInfo(getPackageName()).getInstallingPackageName();

                } catch (PackageManager.NameNotFoundException ignored) {
                }

            } else {
                packageInstallerName = pm.getInstallerPackageName(getPackageName());
            }
        }

        return packageInstallerName;
    }
}
