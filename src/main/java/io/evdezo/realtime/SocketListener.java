/*
 * Callback that receives each SocketMessage dispatched for a subscribed event.
 */
package io.evdezo.realtime;

public interface SocketListener
{
    void onEvent(SocketMessage message);
}
