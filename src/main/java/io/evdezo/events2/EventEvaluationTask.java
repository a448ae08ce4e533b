/*
 * Runs the processing for one event on whatever thread executes it: it creates a tracked event
 * record, publishes a blocking prompt-display event with it, builds event data for the client
 * listener, then publishes an evaluation event. Each stage has its own catch, so a failure in one
 * stage is logged and the later stages still run. The outer catch logs anything that escapes with
 * the event name and vendor.
 */
package io.evdezo.events2;

import io.evdezo.core.filters.HSLFiltersInternal;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.events.EventStore;
import io.evdezo.k.EventType;
import io.evdezo.tracking.TrackedEvent;
import io.evdezo.ujmtracker.EvdezoEventDataListener;

import java.util.HashMap;

public class EventEvaluationTask implements Runnable
{

    public final EvdezoSdk sdk;
    public final String eventName;
    public final String vendor;
    public final HashMap properties;
    public final EvdezoEventDataListener listener;

    public EventEvaluationTask(EvdezoSdk sdk, String eventName, String vendor, HashMap properties, EvdezoEventDataListener listener)
    {
        this.sdk = sdk;
        this.eventName = eventName;
        this.vendor = vendor;
        this.properties = properties;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        try {
            TrackedEvent trackedEvent;
            try {
                // The unique id from the filters singleton is passed in when the record is
                // created.
                trackedEvent = EventStore.getInstance(this.sdk.context).createEvent(this.eventName, this.vendor,
                        HSLFiltersInternal.getInstance().getUniqueId(), this.properties);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e);
                // If creation fails, both broker publishes below still run and receive null.
                trackedEvent = null;
            }
            // Prompts are resolved synchronously before the client callback is invoked.
            try {
                this.sdk.module.getLinkedMessageBroker().publishBlockingEvent(EventType.DISPLAY_PROMPTS.name(), trackedEvent);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e);
            }
            // Built from this task's fields rather than from the tracked event, so the client
            // callback still gets data when record creation failed.
            HashMap<String, Object> eventData = this.sdk.buildEventData(this.eventName, this.properties, this.vendor);
            if (this.listener != null) {
                // A client exception is caught here so the evaluation publish below still happens.
                try {
                    this.listener.onEvent(this.eventName, this.vendor, eventData);
                } catch (Throwable e) {
                    HSLLogger.printStackTrace(e,
                            "Exception caught in evdezo event callback handled by client for the event " + this.eventName
                                    + " vendor " + this.vendor, LogGroup.PT);
                }
            }
            try {
                // Published only after the listener returns or throws, and after the prompt
                // publish above has returned.
                this.sdk.module.getLinkedMessageBroker().publishEvent(EventType.EVALUATE_EVENT.name(), trackedEvent);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e);
            }
        } catch (Throwable e) {
            HSLLogger.printStackTrace(e,
                    "Exception caught while evaluating in background for event " + this.eventName + " vendor " + this.vendor
                            , LogGroup.PT);
        }
    }

}
