// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services), which is a
// service of the device that this host does not have: it always answers that Play services are missing.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    /** The value of ConnectionResult.SERVICE_MISSING. */
    public static final int SERVICE_MISSING = 1;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
