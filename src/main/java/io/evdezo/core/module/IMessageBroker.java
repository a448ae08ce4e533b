package io.evdezo.core.module;

/**
 * Carries the module's events (named by k.EventType) to the parts subscribed to them.
 */
public interface IMessageBroker {

    /**
     * Delivers the event to its subscribers later, off the caller's thread.
     */
    void publishEvent(String eventName, Object data);

    /**
     * Delivers the event to its subscribers before returning.
     */
    void publishBlockingEvent(String eventName, Object data);
}
