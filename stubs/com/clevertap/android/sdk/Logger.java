// Stand-in for com.clevertap.android.sdk.Logger (CleverTap SDK's logger): writes to Android's log
// when the debug level set on CleverTapAPI lets it through.
package com.clevertap.android.sdk;

import android.util.Log;

public class Logger {
    private static final String TAG = "CleverTap";

    public static void d(String message) {
        if (CleverTapAPI.getDebugLevel() >= CleverTapAPI.LogLevel.DEBUG.intValue()) Log.d(TAG, message);
    }

    public void verbose(String accountId, String message, Throwable throwable) {
        if (CleverTapAPI.getDebugLevel() >= CleverTapAPI.LogLevel.VERBOSE.intValue()) {
            Log.v(TAG + ":" + accountId, message, throwable);
        }
    }
}
