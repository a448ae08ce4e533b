/*
 * Adds navigation bar control on top of the status bar behaviour: true clears translucent
 * navigation, requests bar backgrounds and sets the light navigation bar bit, while false clears
 * only that bit.
 */
package window.insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class NavigationBarWindow extends LightStatusBarWindow {
    public NavigationBarWindow(Window window) {
        super(window);
    }

    @Override
    public final void setNavigationBarTransparent(boolean transparent) {
        Window window = this.window;

        // OR and AND-NOT leave every other system UI visibility bit untouched, so this does not
        // undo a light status bar set earlier.
        if (transparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
