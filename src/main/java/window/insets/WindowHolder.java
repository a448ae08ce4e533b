/*
 * Keeps the Window that subclasses change; the reference is fixed at construction.
 */
package window.insets;

import android.view.Window;

import ui.ViewFinder;

public class WindowHolder extends ViewFinder {
    public final Window window;

    public WindowHolder(Window window) {
        this.window = window;
    }

}
