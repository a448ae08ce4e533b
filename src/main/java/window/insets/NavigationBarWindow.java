package window.insets;

import android.view.View;
import android.view.Window;

public final class NavigationBarWindow extends LightStatusBarWindow {
    public NavigationBarWindow(Window window) {
        super(window);
    }

    @Override
    public final void setNavigationBarTransparent(boolean transparent) {
        Window window = this.window;

        // True changes window flags and sets the light navigation bar bit; false only clears that
        // bit.
        if (transparent) {
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            View decorView = window.getDecorView();
            // -17 is ~16, the complement of SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, so only that bit
            // is cleared.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -17);
        }
    }
}
