package io.evdezo.core.module;

import io.evdezo.core.logger.HSLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The module's broker: subscribers by event name, called in subscription order; a failing
 * subscriber is logged and the others still run.
 */
public class MessageBroker implements IMessageBroker {

    public interface Subscriber {
        void onEvent(String eventName, Object data);
    }

    private final HashMap<String, List<Subscriber>> subscribers = new HashMap<>();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public synchronized void subscribe(String eventName, Subscriber subscriber) {
        List<Subscriber> list = subscribers.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(eventName, list);
        }
        list.add(subscriber);
    }

    @Override
    public void publishEvent(String eventName, Object data) {
        background.execute(() -> publishBlockingEvent(eventName, data));
    }

    @Override
    public void publishBlockingEvent(String eventName, Object data) {
        List<Subscriber> list;
        synchronized (this) {
            List<Subscriber> found = subscribers.get(eventName);
            list = found == null ? new ArrayList<>() : new ArrayList<>(found);
        }
        for (Subscriber subscriber : list) {
            try {
                subscriber.onEvent(eventName, data);
            } catch (Throwable t) {
                HSLLogger.printStackTrace(t);
            }
        }
    }
}
