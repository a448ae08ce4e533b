package io.evdezo.realtime;

import io.evdezo.core.json.CoreJSONObject;

/**
 * Plain mutable holder for one socket message: an event type plus an optional JSON payload that
 * stays null unless set.
 */
public class SocketMessage
{
    public SocketEvent type;
    public CoreJSONObject payload;

    public SocketMessage(SocketEvent type)
    {
        this.type = type;
    }

    public SocketMessage(SocketEvent type, CoreJSONObject payload)
    {
        this.type = type;
        this.payload = payload;
    }

    public SocketMessage()
    {

    }
}
