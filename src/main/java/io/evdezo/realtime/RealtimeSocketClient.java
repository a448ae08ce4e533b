/*
 * Adapts the base class's callbacks to a SocketManager. The handshake callback notifies the
 * ws_open listener. Each incoming string is parsed to an event and handed to the manager for
 * dispatch. The close and exception callbacks clear the manager's connected flag, and close also
 * notifies the ws_close listener.
 */
package io.evdezo.realtime;

import io.evdezo.core.logger.HSLLogger;

import java.net.URI;

public class RealtimeSocketClient extends io.evdezo.n0.a_2
{
    public final SocketManager manager;
    public RealtimeSocketClient(SocketManager manager, URI serverUri)
    {
        super(serverUri);
        this.manager = manager;
    }

    @Override
    public void a(io.evdezo.s0.f_2 handshake)
    {
        // Anything thrown by the listener is logged and swallowed here, so it does not reach the
        // base class that invoked the callback.
        try
        {
            if (manager.listeners.get(SocketEvent.ws_open) != null)
            {
                SocketMessage message = new SocketMessage(SocketEvent.ws_open);
                manager.listeners.get(SocketEvent.ws_open).onEvent(message);
            }
        }
        catch (Throwable t)
        {
            HSLLogger.printStackTrace(t);
        }
    }

    @Override
    public void a(String s) {
        SocketEvent message = manager.parseJsonString(s);
        // Text that is not valid JSON or names no SocketEvent constant is dropped without
        // notifying anyone.
        if (message == null) return;
        manager.notifyMessageOnSubscribedEvent(message, s);
    }

    @Override
    public void a(int i, String s, boolean b) {
        manager.connected = false;

        if (manager.listeners.get(SocketEvent.ws_close) != null)
        {
            SocketMessage message = new SocketMessage();
            message.type = SocketEvent.ws_close;
            manager.listeners.get(SocketEvent.ws_close).onEvent(message);
        }
    }

    @Override
    public void a(Exception e) {
        manager.connected = false;
    }
}
