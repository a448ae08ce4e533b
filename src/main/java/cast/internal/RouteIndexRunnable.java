/*
 * Runnable that passes the stored index to the controller listener's onRouteIndexChanged when it
 * runs.
 */
package cast.internal;

public final class RouteIndexRunnable implements Runnable {

    public final CastSessionController client;
    public final int id;

    public RouteIndexRunnable(CastSessionController client, int id) {
        this.client = client;
        this.id = id;
    }

    @Override
    public final void run() {
        client.listener.onRouteIndexChanged(id);
    }
}
