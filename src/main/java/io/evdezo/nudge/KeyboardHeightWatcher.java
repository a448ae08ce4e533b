package io.evdezo.nudge;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import io.evdezo.core.logger.HSLLogger;

/**
 * Watches the window for the soft keyboard while a prompt with a text input is shown, and hands
 * the keyboard height (0 once it hides) to the prompt whenever it changes.
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Activity activity;
    public final NudgePrompt prompt;
    public final EditText input;
    private int lastHeight = -1;

    public KeyboardHeightWatcher(Activity activity, NudgePrompt prompt, EditText input) {
        this.activity = activity;
        this.prompt = prompt;
        this.input = input;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (activity == null || prompt.nudgeView == null) return;
            View root = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // The part of the window below the visible frame is taken by the keyboard
            int heightDiff = Math.max(0, root.getHeight() - visible.bottom);
            if (heightDiff != lastHeight) {
                lastHeight = heightDiff;
                prompt.onKeyboardShown(heightDiff);
            }
        } catch (Throwable t) {
            HSLLogger.printStackTrace(t);
        }
    }
}
