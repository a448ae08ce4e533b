/*
 * Chooses the queue service's next step. On success it starts the next upload or download;
 * otherwise it processes pending queues only when hasPending is set, and with neither flag it does
 * nothing.
 */
package app.upload;

import com.ixritra.android.service.QueueManagerService;

public final class DeferredQueueAction implements Runnable {
    public final boolean succeeded;
    public final QueueManagerService service;
    public final boolean hasPending;

    public DeferredQueueAction(boolean succeeded, QueueManagerService queueManagerService, boolean hasPending) {
        this.succeeded = succeeded;
        this.service = queueManagerService;
        this.hasPending = hasPending;
    }

    @Override
    public final void run() {
        if (succeeded) {
            service.startUploadOrDownloadForQueueItem();
        } else if (hasPending) {
            service.processPendingQueues();
        }
    }
}
