/*
 * Turns activity and memory callbacks into app-level events delivered to abstract hooks. It keeps
 * weak references to live activities plus flags for background, first launch and rotation. Each
 * resume posts work to the decor root view, where a return from background fires the app-load
 * hooks once, then either the new-activity or the rotated hook runs. Saving instance state writes
 * a marker that the next create reads back as rotation; trimming memory at UI-hidden or complete
 * level marks the app as backgrounded again.
 */
package io.evdezo.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import io.evdezo.core.logger.HSLLogger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)
public abstract class EvdezoLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Weak references keep this list from holding activities alive; copy-on-write lets addActivity
     * iterate without a lock while entries change.
     */
    public final CopyOnWriteArrayList<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();
    public final List<WeakReference<Activity>> readOnlyActivities = Collections.unmodifiableList(activities);
    public Boolean firstLaunch =  false ;
    public boolean rotating = false;
    /**
     * Starts true so the first resume counts as leaving the background and fires the app-load
     * hooks.
     */
    public boolean inBackground= true;

    public final void addActivity(Activity activity) {
        if (activity == null)
            return;
        try {
            // Matches by identity, so an activity that is created and later resumed keeps a single
            // entry.
            boolean activityAlreadyExists = false;

            for (WeakReference<Activity> reference : activities) {
                if (reference.get() == activity) {
                    activityAlreadyExists = true;
                    break;
                }
            }
            if (!activityAlreadyExists) {
                activities.add(new WeakReference<>(activity));
            }
        } catch (Throwable e) {
            HSLLogger.d("Exception in adding Activity to ActivityList");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        HSLLogger.d("onActivityCreated: " + (activity != null ? activity.getLocalClassName() : "null"));
        if (savedInstanceState != null) {
            // The marker comes from onActivitySaveInstanceState and flags this create as a
            // recreation; it is removed so the bundle passed on no longer carries it.
            rotating = savedInstanceState.getBoolean("EvdezoSaveInstanceState", false);
            savedInstanceState.remove("EvdezoSaveInstanceState");
        }
        // With no tracked activity this create sets firstLaunch, which stays true until the next
        // return from background passes it to fireAppLoadEvent.
        if (activities.size() == 0) {
            firstLaunch = true;
        }
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        HSLLogger.d("onActivityStarted: " + (activity!=null ? activity.getLocalClassName() : "null"));
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        HSLLogger.d("onActivityResumed: " + (activity!=null ? activity.getLocalClassName() : "null"));
        addActivity(activity);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.getRootView();
        // The posted runnable runs later on the view's queue, after this resume callback has
        // returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                onActivityResumedInternal(activity);
            }
        });
    }

    private void onActivityResumedInternal(Activity activity) {
        if (activity == null) {
            HSLLogger.d("onActivityResumedInternal: Activity is null");
            return;
        }
        String activityName = activity.getLocalClassName();
        activityResumed(activityName);
        HSLLogger.d("onActivityResumedInternal: isInBackground = "+inBackground);
        // Cold start trace: inBackground true and firstLaunch true give fireAppLoadEvent(true),
        // then firstLaunch becomes false, so a later return from background passes false.
        if (inBackground) {
            inBackground = false;
            fireAppLoadEvent(firstLaunch);
            appLoaded();
            firstLaunch = false;
        }
        HSLLogger.d("onActivityResumedInternal: isRotate = "+rotating);
        // A resume after a recreation reports a rotation and clears the flag, so the next ordinary
        // resume reports a newly added activity.
        if (!rotating) {
            String activityNameLocal = activity.getLocalClassName();
            activityNewAdded(activityNameLocal);
        } else {
            activityRotated(null);
            rotating = false;
        }
    }

    public abstract void appLoaded();

    public abstract void activityNewAdded(String activityNameLocal);

    public abstract void activityRotated(Object o);

    public abstract void fireAppLoadEvent(Boolean firstLaunch);

    public abstract void activityResumed(String activityName);

    @Override
    public void onActivityPaused(Activity activity) {
        HSLLogger.d("onActivityPaused: " + (activity!=null ? activity.getLocalClassName() : "null"));
        String activityName = activity.getLocalClassName();
        onActivityPausedInternal(activityName);
    }

    public abstract void onActivityPausedInternal(String activityName);

    @Override
    public void onActivityStopped(Activity activity) {
        HSLLogger.d("onActivityStopped: " + (activity!=null ? activity.getLocalClassName() : "null"));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        HSLLogger.d("onActivitySaveInstanceState: " + (activity!=null ? activity.getLocalClassName() : "null"));
        outState.putBoolean("EvdezoSaveInstanceState", true);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HSLLogger.d("onActivityDestroyed: " + (activity!=null ? activity.getLocalClassName() : "null"));
        String activityName = activity.getLocalClassName();
        // Removes the first entry for this activity; the loop stops right after removing, so the
        // shifted indices are never read.
        for (int i = 0, count = activities.size(); i < count; i++) {
            if (activities.get(i).get() == activity) {
                activities.remove(i);
                break;
            }
        }
        activityOldAdded(activityName);
    }

    public abstract void activityOldAdded(String activityName);

    @Override
    public void onTrimMemory(int level) {
        HSLLogger.d("onTrimMemory method invoked.");
        // Only these two levels mark the app as backgrounded, making the next resume fire the
        // app-load hooks again.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
                level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            inBackground = true;
            applicationDidMoveToBackground();
        }
    }

    public abstract void applicationDidMoveToBackground();
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {}
}
