// Stand-in for Play's install-referrer client: it answers SERVICE_UNAVAILABLE unless a test calls answer(...).
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    private static int responseCode = InstallReferrerResponse.SERVICE_UNAVAILABLE;
    private static ReferrerDetails details;

    public static void answer(int code, ReferrerDetails referrerDetails) {
        responseCode = code;
        details = referrerDetails;
    }

    public static InstallReferrerClient newBuilder(Context context) {
        return new InstallReferrerClient();
    }

    public InstallReferrerClient build() {
        return this;
    }

    /**
     * Calls the listener at once on the calling thread, unlike the real client, which answers
     * later after binding a service.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(responseCode);
    }

    public void endConnection() {
    }

    public ReferrerDetails getInstallReferrer() {
        if (details == null) {
            throw new IllegalStateException("No install referrer details");
        }
        return details;
    }

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }
}
