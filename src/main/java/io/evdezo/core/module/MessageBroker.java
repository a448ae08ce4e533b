package io.evdezo.core.module;

/**
 * The module's broker. Nothing in the app subscribes to the module's events, so a published event
 * reaches no one.
 */
public class MessageBroker implements IMessageBroker {

    @Override
    public void publishEvent(String eventName, Object data) {
    }

    @Override
    public void publishBlockingEvent(String eventName, Object data) {
    }
}
