/*
 * Follows up a project status update: it logs the project's status, resets its retry count, then
 * branches on two flags. On success it refreshes the service's ongoing notification with a tap
 * target and starts the next upload or download. Otherwise, when ready is set and the project's
 * status is READY, it copies READY onto the project named by the current batched queue, saves the
 * project and the queue, and posts a message event. It then processes pending queues. With neither
 * flag set, only the logging and reset happen.
 */
package app.upload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.ixritra.android.R;
import com.ixritra.android.data.model.BatchedQueue;
import com.ixritra.android.data.model.BatchedQueueKt;
import com.ixritra.android.data.model.Project;
import com.ixritra.android.page.applaunch.AppLaunchActivity;
import com.ixritra.android.service.QueueManagerService;
import com.ixritra.android.type.MobileProjectStatus;
import com.ixritra.android.util.NotificationManagerPB;

import app.di3.ErrorEvent;
import logging.Logger;

public final class ProjectStatusUpdateTask implements Runnable {
    public final Project project;
    public final boolean success;
    public final QueueManagerService service;
    public final boolean ready;

    public ProjectStatusUpdateTask(Project project, boolean success, QueueManagerService queueManagerService, boolean ready) {
        this.project = project;
        this.success = success;
        this.service = queueManagerService;
        this.ready = ready;
    }

    @Override
    public final void run() {
        StringBuilder logMessage = new StringBuilder("Updated status for project ").append(project.getId()).append(" with status ");
        MobileProjectStatus mobileProjectStatus = project.getPrintboxProject().getMobileProjectStatus();
        // A null status is appended as the text null rather than failing.
        Logger.debug(logMessage.append(mobileProjectStatus != null ? mobileProjectStatus.getRawValue() : null).toString());
        project.resetRetryCount();
        if (success) {
            // isStored on the project id picks the tap target: stored projects get an intent
            // carrying a custom-scheme order URI with the project id, and all others open
            // AppLaunchActivity.
            boolean isOrderQueue = service.getQueueRepository().isStored(project.getId());
            NotificationManagerPB notificationManager = service.getNotificationManagerPB();
            String id = project.getId();
            Context context = notificationManager.getContext();
            Intent intent;
            if (isOrderQueue) {
                Uri uri = Uri.parse("pbww://order?projectId=" + id);
                intent = new Intent();
                intent.setData(uri);
            } else {
                intent = new Intent(context, AppLaunchActivity.class);
            }
            // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT updates an
            // existing matching PendingIntent rather than creating a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationManager.getNotificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = notificationManager.getNotificationBuilder();
            // With no builder the notification is left as it is, but the next transfer still
            // starts below.
            if (builder != null) {
                // update the ongoing notification in place
                builder.setProgress(100, 0, false);
                builder.setContentIntent(contentIntent);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(context.getString(R.string.push_notification_uploading));
                builder.setStyle(style);
                int notificationId = notificationManager.getNotificationId();
                Notification notification = builder.build();
                notificationManager.getNotificationManager().notify(notificationId, notification);
            }
            service.startUploadOrDownloadForQueueItem();
        } else if (ready) {
            MobileProjectStatus currentStatus = project.getPrintboxProject().getMobileProjectStatus();
            MobileProjectStatus readyStatus = MobileProjectStatus.READY;
            // The check is on this task's project, but the update goes to the project whose id the
            // current batched queue holds.
            if (currentStatus == readyStatus) {
                BatchedQueue queue = service.getQueueRepository().getCurrentBatchedQueue();
                if (queue != null) {
                    String projectId = queue.getProjectId();
                    if (projectId != null) {
                        Project queuedProject = service.getProjectEditingRepository().getProject(projectId);
                        if (queuedProject != null) {
                            queuedProject.getPrintboxProject().setMobileProjectStatus(readyStatus);
                            service.getProjectEditingRepository().saveProject(queuedProject);
                            queue.setProjectStatusReady(true);
                            BatchedQueueKt.removeUnableToUploadQueue(queue);
                            service.getQueueRepository().saveBatchedQueue(queue);
                            // Posts the event with the queue's project id to the repository's
                            // message LiveData; postValue allows this call off the main thread.
                            service.getQueueRepository().getMessageLiveData().postValue(new ErrorEvent<>(2, projectId, null, 12));
                        } else {
                            // A missing queue, queue project id or project is only logged, and
                            // none of them stops processPendingQueues below.
                            Logger.error("Project shouldn't be null");
                        }
                    } else {
                        Logger.error("Project id of batched queue should not be null");
                    }
                } else {
                    Logger.error("Batched queue shouldn't be null");
                }
            }
            // Runs whenever ready is set, whether or not the status was READY.
            service.processPendingQueues();
        }
    }
}
