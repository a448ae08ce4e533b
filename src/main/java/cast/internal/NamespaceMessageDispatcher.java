/*
 * Delivers one message received on a namespace to the listener registered for that namespace on
 * the CastSessionController. It runs as a Runnable on whichever thread executes it, and messages
 * for an unregistered namespace are logged and dropped.
 */
package cast.internal;

import com.google.android.gms.cast.CastDevice;
import sa.CastClient;

public final class NamespaceMessageDispatcher implements Runnable {

    public final CastSessionController router;
    public final String namespace;
    public final String message;

    public NamespaceMessageDispatcher(CastSessionController router, String namespace, String message) {
        this.router = router;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public final void run() {
        CastClient.MessageListener messageListener;
        // The listener is read while holding the map's lock but invoked after the lock is
        // released, so the callback runs without holding that lock.
        synchronized (router.namespaceListeners) {
            messageListener = (CastClient.MessageListener) router.namespaceListeners.get(namespace);
        }
        if (messageListener != null) {
            CastDevice castDevice = router.castDevice;
            messageListener.onMessageReceived(message);
        } else {
            CastSessionController.logger.log("Discarded message for unknown namespace '%s'", namespace);
        }
    }
}
