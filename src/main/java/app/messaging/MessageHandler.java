/*
 * Contract that pairs registering a callback with an Executor and a receive method taking the m_2
 * message type.
 */
package app.messaging;

import com.google.firebase.messaging.m_2;

import java.util.concurrent.Executor;

public interface MessageHandler {

    void registerListener(Executor executor, MessageCallback callback);

    void onMessageReceived(m_2 message);
}
