package io.evdezo.events;

/**
 * Listener for the lifecycle changes of the observed component.
 */
public interface LifecycleListener {

    /**
     * Called when the observed component has started.
     */
    void onStart();

    /**
     * Called when the observed component has stopped.
     */
    void onStop();

    /**
     * Called when the observed component has been paused.
     */
    void onPause();

    /**
     * Called when the observed component has resumed.
     */
    void onResume();
}
