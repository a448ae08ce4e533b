package io.evdezo.ujmtracker;

import android.content.Context;

import io.evdezo.core.module.IMessageBroker;

/**
 * The tracking part of the module: its context and the broker its events go through.
 */
public class HSLTrackerModule {

    public final Context context;
    private final IMessageBroker messageBroker;

    public HSLTrackerModule(Context context, IMessageBroker messageBroker) {
        this.context = context;
        this.messageBroker = messageBroker;
    }

    public IMessageBroker getLinkedMessageBroker() {
        return messageBroker;
    }
}
