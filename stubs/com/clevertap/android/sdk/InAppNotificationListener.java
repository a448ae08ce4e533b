// Stand-in for com.clevertap.android.sdk.InAppNotificationListener (CleverTap engagement SDK): asked before an in-app message shows.
package com.clevertap.android.sdk;

import java.util.Map;

public interface InAppNotificationListener {
    /** False keeps the message from showing. */
    boolean beforeShow(Map<String, Object> extras);

    void onDismissed(Map<String, Object> extras, Map<String, Object> actionExtras);
}
