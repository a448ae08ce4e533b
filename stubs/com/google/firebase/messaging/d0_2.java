// Stand-in for the topics subscriber of Firebase Cloud Messaging (its name is hidden; not on the
// class path): the queue of topic operations still to send, and whether a sync is scheduled.
package com.google.firebase.messaging;

import java.util.ArrayDeque;

public class d0_2 {
    public final TopicStore h = new TopicStore();
    /** True while a sync is scheduled or running. */
    public boolean g;

    /** Schedules a sync of the pending topic operations after the given delay in seconds. */
    public synchronized void f(long delaySeconds) {
        g = true;
    }

    public static class TopicStore {
        final ArrayDeque<String> operations = new ArrayDeque<>();

        /** The next topic operation, or null when none is pending. */
        public synchronized String a() {
            return operations.peek();
        }
    }
}
