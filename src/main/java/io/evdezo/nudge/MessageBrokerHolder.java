/*
 * Holds one message broker, set at construction and never reassigned.
 */
package io.evdezo.nudge;

import io.evdezo.core.module.IMessageBroker;

public class MessageBrokerHolder {

    public final IMessageBroker broker;

    public MessageBrokerHolder(IMessageBroker broker) {
        this.broker = broker;
    }
}
