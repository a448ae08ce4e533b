/*
 * Result holder that keeps the controller in an AtomicReference, together with a
 * RouterCallbackHelper built at construction from that controller's cast context.
 */
package cast.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class RouterWrapper extends ResultHolder {
    public final AtomicReference<CastSessionController> routerRef;
    public final RouterCallbackHelper routeBridge;

    public RouterWrapper(CastSessionController router) {
        this.routerRef = new AtomicReference<>(router);
        this.routeBridge = new RouterCallbackHelper(router.castContext);
    }
}
