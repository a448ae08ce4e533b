// Stand-in for com.clevertap.android.sdk.CoreMetaData (CleverTap SDK): the activity in front, as
// ActivityLifecycleCallback records it.
package com.clevertap.android.sdk;

import android.app.Activity;
import java.lang.ref.WeakReference;

public class CoreMetaData {
    private static WeakReference<Activity> currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
