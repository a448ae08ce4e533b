package ui;

/**
 * Base of the window helpers in window.insets: the system-bar looks that a helper for the running
 * Android version can change. The base changes none of them.
 */
public class ViewFinder {
    public void setLightStatusBar(boolean light) {
    }

    public void setNavigationBarTransparent(boolean transparent) {
    }
}
