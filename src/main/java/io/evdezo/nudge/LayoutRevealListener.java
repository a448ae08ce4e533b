/*
 * Makes the host prompt's layout visible once a global layout pass has run, then unregisters
 * itself so later layout passes do not repeat it.
 */
package io.evdezo.nudge;

import android.view.View;
import android.view.ViewTreeObserver;

import io.evdezo.core.logger.HSLLogger;

public class LayoutRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NudgePrompt host;

    public LayoutRevealListener(NudgePrompt host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (host.promptLayout != null && host.promptLayout.getViewTreeObserver() != null) {
                // Removing the listener before showing the layout keeps it one-shot; any throwable
                // is only logged.
                host.promptLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                host.promptLayout.setVisibility(View.VISIBLE);
            }

        } catch (Throwable throwable) {
            HSLLogger.printStackTrace(throwable);
        }
    }
}
