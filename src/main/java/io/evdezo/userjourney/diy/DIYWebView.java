/*
 * A WebView subclass that keeps the platform's text-editor check from throwing, and that can send
 * the hardware back key to a prompt's owner. The constructors only pass their arguments on to
 * WebView. setBackButtonListener registers an unhandled-key listener. That listener sends a back
 * key-down to the owner of the given listener, treating it as a PromptController, and then removes
 * itself.
 */
package io.evdezo.userjourney.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import io.evdezo.nudge.PromptController;
import io.evdezo.core.logger.HSLLogger;

public class DIYWebView extends WebView {

    /**
     * Declares no methods and serves only as the parameter type of setBackButtonListener.
     */
    public interface BackButtonListener {

    }
    public DIYWebView(Context context) {
        super(context);
    }

    public DIYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DIYWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DIYWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DIYWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Any Throwable from the platform check is logged and answered with false, so the view is
        // treated as not a text editor and does not crash.
        try {
            return super.onCheckIsTextEditor();
        } catch (Throwable e) {
            HSLLogger.printStackTraceMin(e, "WebView error in onCheckIsTextEditor");
        }
        return false;
    }

    /**
     * A null listener registers nothing; otherwise both back presses and errors are sent to the
     * owner reached through the PromptController cast.
     */
    public void setBackButtonListener(final BackButtonListener listener) {
        if (listener != null) {
            addOnUnhandledKeyEventListener(new OnUnhandledKeyEventListener() {
                @Override
                public boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
                    try {
                        // Only key-down events are acted on: back consumes the event by returning
                        // true, and any other key returns false so it passes on.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyEvent.getKeyCode()) {
                                case KeyEvent.KEYCODE_BACK:
                                    HSLLogger.d("Prompt props onBackPressed Detected:     ");
                                    ((PromptController) listener).owner.onBackPressed();
                                    return true;

                                default:
                                    return false;
                            }
                        }
                    } catch (Throwable throwable) {
                        ((PromptController) listener).owner.handleError(throwable, "Error in DIY back press");
                    } finally {
                        // The listener only ever handles a single back key-down
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            // The finally block still runs after the return true, so the listener
                            // detaches after the first back key-down, whether or not handling
                            // threw.
                            removeOnUnhandledKeyEventListener(this);
                        }
                    }
                    // Key-up events and caught errors reach here, leaving the event unconsumed.
                    return false;
                }
            });
        }
    }
}
