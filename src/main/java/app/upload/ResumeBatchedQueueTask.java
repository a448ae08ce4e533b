package app.upload;

import com.ixritra.android.data.model.BatchedQueue;
import com.ixritra.android.data.model.Project;
import com.ixritra.android.service.QueueManagerService;
import com.ixritra.android.type.MobileProjectStatus;

import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

import crash.CrashReporter;
import logging.Logger;

public final class ResumeBatchedQueueTask implements Runnable {
    public final QueueManagerService service;
    public final CoroutineScope scope;
    public final Project project;

    public ResumeBatchedQueueTask(QueueManagerService service, CoroutineScope scope, Project project) {
        this.service = service;
        this.scope = scope;
        this.project = project;
    }

    @Override
    public final void run() {
        BatchedQueue queue = service.getQueueRepository().getCurrentBatchedQueue();
        if (queue != null) {
            project.resetRetryCount();
            boolean isOrderQueue = service.getQueueRepository().isStored(queue.getProjectId());
            // The error case applies only when the queue belongs to this very project.
            boolean sameProjectInError = Objects.equals(project.getId(), queue.getProjectId()) && queue.getStatus() == BatchedQueue.STATUS_ERROR;
            boolean createdOnOldVersion = queue.getCreatedOnAppVersion() <= 2789;
            // && binds tighter than ||, so this is (neither order queue nor created at version
            // 2789 or below) or the error case. Order queues and queues created at version
            // 2789 or below get marked READY instead.
            if (!isOrderQueue && !createdOnOldVersion || sameProjectInError) {
                service.processPendingQueues();
            } else {
                project.getPrintboxProject().setMobileProjectStatus(MobileProjectStatus.READY);
                service.updateProjectStatus(project);
            }
        } else {
            // With no current queue, the error is reported and logged, retries are cleared and the
            // queue is stopped.
            Throwable error = new Error("Upload Error: Current running batched queue shouldn't be null");
            CrashReporter.getInstance().recordException(error);
            String message = error.getMessage();
            Logger.logException(error, message == null ? "Upload Error" : message);
            project.resetRetryCount();
            service.processPendingQueues();
        }
    }
}
