/*
 * Looks up a work spec by id in the work database and, if it passes the b() check, adds it to the
 * shared tracker under the tracker's lock.
 */
package app.workmanager;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.a_2;

import f5.p_2;
import f5.r;

public final class ForegroundCheckRunnable implements Runnable {

    public final a_2 tracker;

    public final WorkDatabase database;

    public final String workSpecId;

    public ForegroundCheckRunnable(a_2 tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void run() {
        String workSpecId = this.workSpecId;
        p_2 workSpec = ((r) this.database.u())
                .i(workSpecId);
        // A missing spec, or one that fails b(), leaves the tracker untouched.
        if (workSpec != null && workSpec.b()) {
            // The map entry, the added element and the h call are made together while holding the
            // lock on c.
            synchronized (this.tracker.c) {
                this.tracker.f.put(workSpecId, workSpec);
                this.tracker.g.add(workSpec);
                a_2 tracker = this.tracker;
                tracker.h.b(tracker.g);
            }
        }
    }
}
