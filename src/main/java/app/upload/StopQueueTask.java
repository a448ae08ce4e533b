package app.upload;

import com.ixritra.android.service.QueueManagerService;

/**
 * Runnable form of processPendingQueues (ends the current queue) for callers that take a task.
 */
public final class StopQueueTask implements Runnable {
    public final QueueManagerService service;

    public StopQueueTask(QueueManagerService queueManagerService) {
        this.service = queueManagerService;
    }

    @Override
    public final void run() {
        service.processPendingQueues();
    }
}
