// Stand-in for com.clevertap.android.sdk.ActivityLifecycleCallback (CleverTap SDK): registered by the
// Application before super.onCreate(), it keeps the activity in front in CoreMetaData.
package com.clevertap.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleCallback {
    public static synchronized void register(Application application) {
        // Tracks only the activity in front, whereas CleverTap's callbacks also pass create,
        // resume and pause on to CleverTapAPI.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) { CoreMetaData.setCurrentActivity(activity); }
            @Override public void onActivityPaused(Activity activity) {
                if (CoreMetaData.getCurrentActivity() == activity) CoreMetaData.setCurrentActivity(null);
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
