/*
 * Runnable that passes the SDK's event buffer to its message dispatcher and then posts an empty
 * message with code -2 to the dispatcher's handler. The flush always comes before the message. A
 * null dispatcher makes it a no-op, and exceptions are logged and swallowed.
 */
package io.evdezo.events2;

import android.os.Handler;

import io.evdezo.core.logger.HSLLogger;
import io.evdezo.v.MessageDispatcher;

public class FlushPromptTask implements Runnable {
    public final EvdezoSdk core;

    public FlushPromptTask(final EvdezoSdk core) {
        this.core = core;
    }

    @Override
    public void run() {
        try {
            final MessageDispatcher dispatcher = core.messageDispatcher;
            if (null != dispatcher) {
                dispatcher.flush(core.eventBuffer);
                final Handler handler = dispatcher.handler.get();
                final int LIST_OF_EVENTS_HANDLER_TYPE = -2;
                handler.sendEmptyMessage(LIST_OF_EVENTS_HANDLER_TYPE);
            }
        } catch (Exception exception) {
            HSLLogger.printStackTrace(exception);
        }
    }
}
