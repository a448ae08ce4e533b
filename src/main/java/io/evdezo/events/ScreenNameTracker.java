/*
 * Records the current screen name and publishes an internal "_hsl_page_load" event for it through
 * the message broker. It then notifies the manager's nudge handler and screen-event handler, in
 * that order.
 */
package io.evdezo.events;

import io.evdezo.nudge.ScreenEventData;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.module.IMessageBroker;
import io.evdezo.core.sdkmodels.HSLSDKIdentifiers;

import java.util.HashMap;
import java.util.Map;

public class ScreenNameTracker {
    /**
     * Stays empty until setScreenName is first called.
     */
    public String screenName = "";
    public final GetCartQuery manager;

    public ScreenNameTracker(GetCartQuery nudgeAnalyticsManager) {
        this.manager = nudgeAnalyticsManager;
        // Hands this tracker to the manager, so the two objects reference each other.
        nudgeAnalyticsManager.setScreenNameTracker(this);
    }

    public void setScreenName(String screenName, IMessageBroker messageBroker, HSLSDKIdentifiers sdkIdentifiers) {
        HSLLogger.d("EvdezoScreenLoggingHere: setScreenName started " + screenName);
        this.screenName = screenName;
        // The event properties carry the screen name plus the app version name taken from
        // sdkIdentifiers.
        ScreenEventData screenEventData = new ScreenEventData(screenName, sdkIdentifiers.appVersion.versionName);

        String eventName = io.evdezo.k.EventType.LOG_EVENT_INTERNAL.name();
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("event_name", "_hsl_page_load");
        eventData.put("vendor", "hsl");
        eventData.put("properties", screenEventData.params);
        messageBroker.publishBlockingEvent(eventName, eventData);

        GetCartQuery manager = this.manager;
        HSLLogger.d("Triggering nudge onNewScreenAdded.");
        // The handlers run only after the event has been published: nudge handler first, then the
        // screen-change handler.
        manager.screenNudgeHandler.onNewScreenAdded();
        manager.screenEventHandler.onScreenChanged();
    }

}
