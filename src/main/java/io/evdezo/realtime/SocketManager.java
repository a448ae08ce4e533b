/*
 * Owns one socket client and a map with at most one listener per SocketEvent. connect creates the
 * client on first use and starts its thread. The client's callbacks feed incoming text back
 * through parseJsonString and notifyMessageOnSubscribedEvent, which look up the listener by event
 * type. send serialises a SocketMessage to a JSON object with message and payload keys. disconnect
 * clears every listener and closes the connection. The connected flag is shared with
 * RealtimeSocketClient, which clears it on close or error.
 */
package io.evdezo.realtime;

import android.content.Context;

import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;

public class SocketManager
{
    public io.evdezo.n0.a_2 client;
    /**
     * Set true as soon as connect creates a client, before any handshake completes; cleared by
     * disconnect and by the client's close and error callbacks.
     */
    public boolean connected;
    /**
     * A second registration for the same event replaces the first.
     */
    public HashMap<SocketEvent, SocketListener> listeners = new HashMap<>();

    public void connect(String sessionId, Context applicationContext)
    {
        // While still connected, the existing client is reused instead of being replaced.
        if (!connected)
        {
            connected = true;
            // With endpoint E and session S the URI is E:443/socket/S?source=device.
            client = new RealtimeSocketClient(this, URI.create(String.format("%1$s:443/socket/%2$s?source=device", HSLInternalUtils.getSocketEndPoint(applicationContext), sessionId)));
        }

        try
        {
            // Start the client's read thread; a client can be started only once.
            if (client.k != null)
            {
                // A repeated connect on a started client ends here; the exception is caught below
                // and only logged.
                throw new IllegalStateException("WebSocketClient objects are not reuseable");
            }
            client.k = new Thread(client);
            client.k.start();
        }
        catch (Exception e)
        {
            HSLLogger.printStackTrace(e);
        }
    }

    public void disconnect()
    {
        // Listeners are removed before closing, so no ws_close listener remains registered when
        // the client reports the close.
        listeners.clear();

        if (client != null && connected && client.f.c())
        {
            // Normal closure (code 1000) of a started connection.
            if (client.k != null)
            {
                // Close code 1000 with an empty reason.
                client.f.a(1000, "", false);
            }
        }

        connected = false;
    }

    /**
     * Returns null for null input, malformed JSON, or a message name that matches no SocketEvent
     * constant, including an empty or missing name.
     */
    SocketEvent parseJsonString(String jsonString) {
        if (jsonString == null) return null;
        SocketEvent type = null;
        try
        {
            CoreJSONObject jsonObject = new CoreJSONObject(jsonString);
            String name = jsonObject.optString("message");
            type = SocketEvent.valueOf(name);

        }
        catch (CoreJSONException e)
        {
            HSLLogger.printStackTrace(e);
        }
        catch (IllegalArgumentException e)
        {
            HSLLogger.printStackTrace(e);
        }
        return type;
    }

    void notifyMessageOnSubscribedEvent(SocketEvent type, String message)
    {
        // If the text cannot be parsed, a message with null type and payload is still delivered.
        SocketMessage data = new SocketMessage();
        HSLLogger.d(String.format("Received SocketEvent message:  %1$s", message), LogGroup.WS);

        if (message != null)
        {
            try
            {
                CoreJSONObject jsonObject = new CoreJSONObject(message);
                String name = jsonObject.optString("message");

                // On the client path, parseJsonString has already resolved this name from the same
                // text.
                data.type = SocketEvent.valueOf(name);
                data.payload = jsonObject.optJSONObject("payload");
            }
            catch (CoreJSONException e)
            {
                HSLLogger.printStackTrace(e);
            }
        }

        // The listener is chosen by the type argument, not by data.type.
        if (listeners.get(type) != null)
        {
            listeners.get(type).onEvent(data);
        }
    }

    public void send(SocketMessage data)
    {
        // Without a client, or when the client's check fails, the message is silently not sent.
        if (client != null && client.f.c())
        {
            CoreJSONObject json = new CoreJSONObject();

            try
            {
                json.put("message", data.type.name());
                // A null payload is written as JSON null, so the payload key is always present.
                json.put("payload", data.payload == null ? CoreJSONObject.NULL : data.payload);
            }
            catch (CoreJSONException e)
            {
                HSLLogger.printStackTrace(e);
            }

            // Frame the text and write the frames to the client's connection.
            String text = json.toString();
            io.evdezo.m0.e_2 engine = client.f;
            if (text == null)
            {
                throw new IllegalArgumentException("Cannot send 'null' data to a WebSocketImpl.");
            }
            engine.a((Collection) engine.e.a(text, engine.f == io.evdezo.m0.c_2.b_2.CLIENT));
        }
    }
}
