/*
 * Switches the status bar of the held window between light and default appearance by editing
 * window flags and the decor view's system UI visibility bits.
 */
package window.insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class LightStatusBarWindow extends WindowHolder {
    public LightStatusBarWindow(Window window) {
        super(window);
    }

    @Override
    public final void setLightStatusBar(boolean light) {
        Window window = this.window;

        // Turning light on first drops translucent status and requests system bar backgrounds,
        // without which the light flag has no effect; turning it off only clears the light bit and
        // leaves those window flags as they are.
        if (light) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
