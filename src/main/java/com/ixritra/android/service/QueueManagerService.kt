/*
 * Runs the photo upload and download queue as a foreground Android service, working on one batched
 * queue (one project) at a time. A start command hands its intent to ActionRunnable on the queue
 * repository's executor; setupQueue gathers the current batched queue's eligible items into its
 * running items, and startUploadOrDownloadForQueueItem starts the next running item or waits for
 * the network. Results arrive on queueItemLiveData and reach onQueueItemChanged, which updates
 * item status, progress and errors, then calls onItemProcessed to retry or advance. When no
 * running item is left, checkQueueCompletion uploads the project save, re-queues unfinished photos
 * or reports errors, and processPendingQueues moves to the next queue or stops the service.
 */
package com.ixritra.android.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import collection.QueueItemMap
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.BatchedQueue
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.createUploadQueueItem
import com.ixritra.android.data.model.getComponentForPhotoId
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.productType
import com.ixritra.android.data.model.isUploadCompleteForAllImageComponents
import com.ixritra.android.data.model.setPhotoMetaData
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.updateAllImageComponents
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.page.applaunch.AppLaunchActivity
import com.ixritra.android.receiver.ReminderUploadPhotoReceiver
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.util.DeviceUtil
import com.ixritra.android.util.FileUtil
import com.ixritra.android.util.UploadPrintBoxPhotoError
import com.ixritra.android.util.NotificationManagerPB
import crash.CrashReporter
import app.di.ServiceLocator
import app.image.ImageDimensionReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import app.network4.NetworkStateReceiver
import app.support.AppPreferences
import app.ui2.UploadItemProgress
import app.di3.ErrorEvent
import queue.QueueDownloadListener
import queue.QueueItemComparator
import reminder.getScheduledNotificationIds
import reminder.saveScheduledNotificationIds
import app.upload.DeferredQueueAction
import app.upload.ProjectStatusUpdateTask
import app.upload.ResumeBatchedQueueTask
import app.upload.StopQueueTask
import app.startup.ActionRunnable
import app.util2.ImageLoader
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements NetworkStateListener so that a NetworkStateReceiver, registered only while offline,
 * can call onConnected and onDisconnected.
 */
class QueueManagerService : LifecycleService(), NetworkStateReceiver.NetworkStateListener {

    /**
     * All of these are set in onCreate except user, which onStartCommand sets only after finding a
     * logged-in user; startUploadOrDownloadForQueueItem and uploadProjectSave read user, so they
     * rely on a start command having already run.
     */
    lateinit var queueRepository: QueueRepository
    lateinit var userRepository: UserRepository
    lateinit var user: User
    /**
     * Created only while offline, by startUploadOrDownloadForQueueItem; every unregister path
     * checks isInitialized before touching it.
     */
    lateinit var networkStateReceiver: NetworkStateReceiver
    lateinit var notificationManagerPB: NotificationManagerPB
    lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository
    lateinit var projectEditingRepository: ProjectEditingRepository

    /**
     * Set true once an item can start with the network up, and false in processPendingQueues and
     * onDestroy; updateProjectStatus reads it to decide whether local project state may be
     * updated.
     */
    @JvmField
    val serviceActive = AtomicBoolean(false)
    @JvmField
    var isFixMode = false
    /**
     * Set in onCreate; uploadProjectSave reads its store with a non-null assertion.
     */
    lateinit var sharedPreferenceManager: AppPreferences

    /**
     * Called by the network receiver when connectivity returns; the restart call, being on the
     * main thread, is handed to the executor, which also unregisters the receiver once it sees the
     * network.
     */
    override fun onConnected() {
        startUploadOrDownloadForQueueItem()
        val notificationContent =
            getString(R.string.push_notification_uploading_downloading_running)
        showForegroundNotification(notificationContent)
        Logger.debug("Network is available")
    }

    /**
     * Only changes the foreground text; the queue was already saved as incomplete when
     * startUploadOrDownloadForQueueItem found no network.
     */
    override fun onDisconnected() {
        val notificationContent = getString(R.string.push_notification_waiting_for_network)
        showForegroundNotification(notificationContent)
        Logger.debug("Network is unavailable")
    }

    /**
     * Sends the project status to the server on a new IO coroutine, so the call returns at once.
     * isPendingRunningQueue is true when the current batched queue belongs to this project;
     * shouldUpdateLocal also needs a status other than READY and no item being processed. Success
     * and final failure hand these flags to tasks on the queue executor; result kinds other than
     * Success and Failure are ignored.
     */
    fun updateProjectStatus(project: Project) {

        CoroutineScope(Dispatchers.IO).launch {
            val result = projectEditingRepository.updateProjectStatus(project)
            val isPendingRunningQueue =
                queueRepository.currentBatchedQueue?.projectId == project.id
            // Example: a project in UPLOADING whose queue is current, after processPendingQueues
            // cleared serviceActive, gives true; the same project while an item is uploading gives
            // false.
            val shouldUpdateLocal =
                project.printboxProject.mobileProjectStatus != MobileProjectStatus.READY
                        && isPendingRunningQueue
                        && serviceActive.get() == false

            when (result) {
                is ApiResult.Success -> {
                    queueRepository.executor.execute(ProjectStatusUpdateTask(project, shouldUpdateLocal, this@QueueManagerService, isPendingRunningQueue))
                }

                is ApiResult.Failure -> {
                    // Each retry raises the project's retry count and delay, waits that delay,
                    // then launches a fresh coroutine through the recursive call; once the maximum
                    // is reached, DeferredQueueAction receives the same flags instead.
                    if (project.hasReachedMaximumRetries) {
                        queueRepository.executor.execute(DeferredQueueAction(shouldUpdateLocal, this@QueueManagerService, isPendingRunningQueue))
                    } else {
                        project.increaseRetryCountAndDelay()
                        Logger.debug("Retry update status number ${project.retryCount} with ${project.retryDelayInMillis} ms delay")
                        delay(project.retryDelayInMillis)
                        updateProjectStatus(project)
                    }
                }

                else -> {}
            }
        }

    }

    /**
     * Called when the current batched queue is done or missing. If another batched queue is
     * present or stored queues are waiting to run, it sets up the next one; otherwise it reports
     * failed projects, clears the current queue, cancels the upload reminder when no pending
     * upload is left, and stops the service.
     */
    fun processPendingQueues() {
        // Cleared first, so status updates issued from this point on may update local project
        // state.
        serviceActive.set(false)
        if (queueRepository.batchedQueues.size > 1
            || queueRepository.getBatchedQueuesToRun(true).isNotEmpty()
        ) {
            val batchedQueues = queueRepository.batchedQueues
            // With more than one batched queue, the current one is removed and the head of
            // batchedQueues is read afterward; with exactly one, it is removed and queue stays
            // null, so the stored queues to run are loaded instead.
            val queue = if (batchedQueues.isNotEmpty()) {
                if (batchedQueues.size > 1) {
                    queueRepository.removeCurrentBatchedQueue()
                    batchedQueues.element()
                } else {
                    queueRepository.removeCurrentBatchedQueue()
                    null
                }
            } else {
                null
            }
            if (queue != null) {
                // With a null argument setupQueue skips its project branch and prepares whatever
                // currentBatchedQueue now is.
                setupQueue(null)
            } else {
                // Each stored queue waiting to run is added to the running queue; when there are
                // none, only an error is logged and the service is not stopped on this path.
                val toRun = queueRepository.getBatchedQueuesToRun(true)
                for (batchedQueue in toRun) {
                    queueRepository.addToRunningQueue(batchedQueue)
                }
                Logger.debug("${toRun.size} batched queue(s) added to the running queue")

                if (toRun.isNotEmpty()) {
                    setupQueue(null)
                } else {
                    Logger.error("No Pending Queue")
                }
            }
        } else {
            if (!isFixMode) {
                // Each non-null failed project id is looked up. Projects of the Book, SimpleBook
                // or SingleSlide editors, or any MultiSlides editor, get an event plus a
                // notification linking to the order deep link; every other case goes to the crash
                // reporter, including a project that is not found, whose null product type gives
                // an empty key and "null" in the message.
                for (projectId in queueRepository.failedProjectIds) {
                    if (projectId == null) {
                        continue
                    }
                    val project = projectEditingRepository.getProject(projectId)
                    val productType = project?.productType
                    val editorType = project?.editorType

                    if (editorType == EditorType.AdvanceEditor.Book
                        || editorType == EditorType.AdvanceEditor.SimpleBook
                        || editorType == EditorType.AdvanceEditor.SingleSlide
                        || editorType is EditorType.AdvanceEditor.MultiSlides
                    ) {
                        // Advance editor projects: ask the user to fix the project
                        queueRepository.downloadEventLiveData.postValue(ErrorEvent(1))
                        // The shared notification manager is reconfigured in place with id 200 and
                        // the fix_project channel, so this does not replace the foreground
                        // notification with id 140; the fields stay set until
                        // showForegroundNotification sets them again.
                        val notificationManager = notificationManagerPB
                        val intent = Intent()
                        intent.data = Uri.parse("pbww://order?projectId=$projectId")
                        notificationManager.notificationId = 200
                        val context = notificationManager.context
                        notificationManager.body =
                            context.getString(R.string.util_push_notification_cant_upload)
                        notificationManager.importance = 4
                        notificationManager.channelId = "fix_project"
                        notificationManager.channelName = "Fix Project"
                        notificationManager.autoCancel = true
                        // The request code is the notification id; FLAG_IMMUTABLE is required for
                        // PendingIntents on recent Android versions.
                        notificationManager.pendingIntent = PendingIntent.getActivity(
                            context,
                            notificationManager.notificationId,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        notificationManager.showNotification(context.getString(R.string.push_notification_oh_no))
                    } else {
                        val exception =
                            Error("unable to upload photo(s) issue found on ${productType?.name} project")
                        CrashReporter.getInstance().setCustomKey(
                            "unable_to_upload",
                            productType?.name ?: ""
                        )
                        CrashReporter.getInstance().setCustomKey("project_id", projectId)
                        CrashReporter.getInstance().recordException(exception)
                        Logger.logException(exception, exception.message.toString())
                    }
                }
            }

            // Clears the current batched queue and posts null, so observers of stringLiveData see
            // no project running.
            queueRepository.removeCurrentBatchedQueue()
            queueRepository.stringLiveData.postValue(null)

            // A pending upload remains when any stored batched queue belongs to a project in the
            // pending store and its project status is not ready; only when none does is the
            // reminder alarm cancelled.
            var hasPendingUpload = false
            val pendingProjectIds = queueRepository.pendingProjectStore.getProjectIds()
            if (queueRepository.batchedQueueStore.getAll().any {
                    pendingProjectIds.contains(it.projectId) && !it.isProjectStatusReady
                }) {
                hasPendingUpload = true
            }
            if (!hasPendingUpload) {
                cancelUploadReminder()
            }

            // Stopping leads to onDestroy, which unregisters the receiver and saves the queues on
            // the executor.
            stopSelf()
        }
    }

    /**
     * @param item A queue item to put back on the running queue, or {@code null} if there is none.
     */
    public fun onItemProcessed(item: QueueItem?) {
        if (queueRepository.currentBatchedQueue == null) {
            return
        }
        if (item != null) {
            queueRepository.addRunningQueueItem(item)

            // When the re-added item is the only running item, it starts without a poll; otherwise
            // pollRunningQueueItem runs first and the next item starts only if the poll returned
            // one.
            if (queueRepository.currentBatchedQueue?.runningQueueItems?.size == 1) {
                startUploadOrDownloadForQueueItem()
            } else {
                val queueItem = queueRepository.pollRunningQueueItem()
                if (queueItem != null) {
                    startUploadOrDownloadForQueueItem()
                }
            }

            // Progress is saved after every step, always with null as the argument in this
            // service.
            queueRepository.saveBatchedQueue(null)
        } else if (queueRepository.pollRunningQueueItem() != null) {
            startUploadOrDownloadForQueueItem()
            queueRepository.saveBatchedQueue(null)
        } else {
            checkQueueCompletion()
        }
    }

    /**
     * Decides the outcome of the current batched queue once no item is running. Without a current
     * queue or its project it falls back to processPendingQueues. If every image component has its
     * upload, the queue completes and the project save is uploaded; while recovery attempts
     * remain, photos still lacking file data are re-queued; once attempts run out, the queue is
     * marked an error, crash data is logged and the project save is still uploaded.
     */
    public fun checkQueueCompletion() {
        val currentQueue = queueRepository.currentBatchedQueue
        if (currentQueue == null) {
            Logger.debug("Current running batched queue not supposed to be null")
            processPendingQueues()
            return
        }
        val projectId = currentQueue.projectId
        val project = projectEditingRepository.getProject(projectId.orEmpty())
        if (project == null) {
            Logger.error("Failed to get project")
            processPendingQueues()
            return
        }
        // Copies the queue's upload results into the project's image components before the
        // completeness check reads them.
        project.updateAllImageComponents(currentQueue)

        var missingFileErrorFound = false
        var verifyPhotoErrorFound = false
        var uploadPhotoErrorFound = false
        var createPhotoErrorFound = false

        if (project.isUploadCompleteForAllImageComponents()) {
            currentQueue.status = BatchedQueue.STATUS_COMPLETED
            queueRepository.saveBatchedQueue(currentQueue)
            Logger.debug("Image uploads for project ${currentQueue.projectId} is complete")
            uploadProjectSave(currentQueue)
        } else if (!currentQueue.hasReachedMaximumRecoveryAttempt) {
            // Each pass uses one recovery attempt, so the recursive call on an empty list ends
            // once hasReachedMaximumRecoveryAttempt turns true. Example: if every remaining photo
            // is unable to upload, the list is empty, each call uses one attempt, and the error
            // branch runs on the call after the last attempt.
            currentQueue.increaseRecoveryAttempt()
            // Re-queue photos of image components that still have no file data
            val list = currentQueue.projectId?.let { queueProjectId ->
                projectEditingRepository.getProject(queueProjectId)?.let { recoveryProject ->
                    recoveryProject.updateAllImageComponents(currentQueue)
                    // The project is reloaded; its image components without file data have their
                    // photos turned into fresh queue items, and items with STATUS_UNABLE_TO_UPLOAD
                    // are dropped. A missing project id or project gives an empty list.
                    recoveryProject.printboxProject.projectSave?.slides?.flatMap { it.imageTypeComponents }
                        ?.filter { it.isEmptyFileData() }?.mapNotNull {
                            it.photo?.toQueueItem(queueProjectId)
                        }?.filter { it.status != QueueItem.STATUS_UNABLE_TO_UPLOAD }
                }
            } ?: arrayListOf()

            if (list.isNotEmpty()) {
                for (item in list) {
                    queueRepository.addRunningQueueItem(item)
                }
                Logger.info("Starting recovery")
                startUploadOrDownloadForQueueItem()
            } else {
                checkQueueCompletion()
            }
        } else {
            // Error outcome: the queue is saved as failed with its project status not ready before
            // the reports are built.
            currentQueue.status = BatchedQueue.STATUS_ERROR
            currentQueue.isProjectStatusReady = false
            queueRepository.saveBatchedQueue(currentQueue)

            // Loaded only for component details in the breadcrumbs; when it is null those details
            // are empty.
            val projects = currentQueue.projectId?.let { projectEditingRepository.getProject(it) }
            // prepare logs and crash reports
            currentQueue.uploadErrors.forEach {
                // Each upload error adds one breadcrumb: the error text, the failing item when
                // present, and the component id, photo id and file data when the project has a
                // component for the item's id.
                var crashReportMessage = it.key
                it.value?.let { queueItemValue ->
                    crashReportMessage += " for $queueItemValue"
                }
                val crashReportMessage2 =
                    projects?.let { project ->
                        project.getComponentForPhotoId(it.value?.itemId)?.let { component ->
                            " , ComponentId= ${component.id}, PhotoId= ${component.photoId}, FileData= ${component.fileData}"
                        }
                    } ?: ""
                CrashReporter.getInstance().log(crashReportMessage + crashReportMessage2)
                // Sets the flag for the first matching message part in this order, so a key that
                // contains two parts sets only one flag.
                when {
                    it.key.contains(UploadPrintBoxPhotoError.CREATING_PHOTO_ERROR.messagePart) -> {
                        createPhotoErrorFound = true
                    }

                    it.key.contains(UploadPrintBoxPhotoError.UPLOAD_PHOTO_ERROR.messagePart) -> {
                        uploadPhotoErrorFound = true
                    }

                    it.key.contains(UploadPrintBoxPhotoError.VERIFY_PHOTO_ERROR.messagePart) -> {
                        verifyPhotoErrorFound = true
                    }

                    it.key.contains(UploadPrintBoxPhotoError.MISSING_FILE_ERROR.messagePart) -> {
                        missingFileErrorFound = true
                    }
                }
            }

            // STATUS_COMPLETED is the status set when an upload finishes, so this counts every item that did not
            // finish, whatever the reason.
            val notUploadedCount = currentQueue.queueItems.count { it.status != QueueItem.STATUS_COMPLETED }

            // Per-item breadcrumbs are written only when no upload error was recorded; they add
            // each unfinished item's status, photo path and whether that file still exists on
            // disk.
            if (currentQueue.uploadErrors.isNullOrEmpty()) {
                currentQueue.queueItems.filter { it.status != QueueItem.STATUS_COMPLETED }
                    .forEach { queueItem ->
                        val fileExists =
                            queueItem.photo?.absolutePath?.let { File(it).exists() } ?: false
                        val crashReportMessage2 =
                            projects?.let { project ->
                                project.getComponentForPhotoId(queueItem.itemId)
                                    ?.let { component ->
                                        " , ComponentId= ${component.id}, PhotoId= ${component.photoId}, FileData= ${component.fileData}"
                                    }
                            } ?: ""
                        CrashReporter.getInstance().log(
                            "Queue item: ${queueItem.itemId}, " +
                                    "Current status: ${queueItem.status}, " +
                                    "File exist: $fileExists, " +
                                    "Photo path: ${queueItem.photo?.absolutePath}" + crashReportMessage2
                        )
                    }
            }

            // The message carries the unfinished count and the project id; the cause carries every
            // error key joined with ", ", so two errors give "keyA, keyB".
            val exception = Error(
                "Upload Error: Unable to complete $notUploadedCount upload(s)" +
                        " for ${currentQueue.projectId}",
                Throwable(
                    currentQueue.uploadErrors.keys.joinToString()
                )
            )
            // The custom keys are set before recordException so they go with this report: project
            // id, network state, and one true or false flag per error kind.
            CrashReporter.getInstance().setCustomKey("project_id", currentQueue.projectId.toString())
            CrashReporter.getInstance().setCustomKey(
                "network_availability", "${
                    DeviceUtil.isNetworkConnected(application)
                }"
            )
            CrashReporter.getInstance().setCustomKey(
                UploadPrintBoxPhotoError.CREATING_PHOTO_ERROR.key,
                "$createPhotoErrorFound"
            )
            CrashReporter.getInstance().setCustomKey(
                UploadPrintBoxPhotoError.UPLOAD_PHOTO_ERROR.key,
                "$uploadPhotoErrorFound"
            )
            CrashReporter.getInstance().setCustomKey(
                UploadPrintBoxPhotoError.VERIFY_PHOTO_ERROR.key,
                "$verifyPhotoErrorFound"
            )
            CrashReporter.getInstance().setCustomKey(
                UploadPrintBoxPhotoError.MISSING_FILE_ERROR.key,
                "$missingFileErrorFound"
            )
            CrashReporter.getInstance().recordException(exception)
            Logger.logException(exception, exception.message ?: "Upload Error")

            // The project save is uploaded on the error path too, and its result drives what the
            // queue does next.
            uploadProjectSave(currentQueue)
        }
    }

    /**
     * Sets the queue in progress and, when its project loads, marks the project UPLOADING, clears
     * the queue's ready flag, sends the status in the background and saves the project locally. An
     * error is logged when the project is missing or saveProject returns null; a null project id
     * returns without a log.
     */
    public fun markQueueUploading(queue: BatchedQueue) {
        queue.status = BatchedQueue.STATUS_IN_PROGRESS

        val queueProjectId = queue.projectId
        if (queueProjectId != null) {
            val project = projectEditingRepository.getProject(queueProjectId)
            if (project != null) {
                project.printboxProject.mobileProjectStatus = MobileProjectStatus.UPLOADING
                queue.isProjectStatusReady = false
                // Runs asynchronously, so the local save below does not wait for the server.
                updateProjectStatus(project)
                if (projectEditingRepository.saveProject(project) != null) {
                    return
                }
            }
            Logger.error("Project should not be null")
        }
    }

    /**
     * With a project id that is not the current queue's, it only finds or creates that project's
     * batched queue and marks it uploading; no items are gathered and nothing starts. Otherwise it
     * prepares the current queue: repairs missing image dimensions, adds each eligible item to the
     * running items, recalculates the upload total, then marks the queue uploading or checks
     * completion when nothing is left to run.
     */
    fun setupQueue(projectId: String?) {
        var isSet = false
        val currentQueue = queueRepository.currentBatchedQueue
        // Posts the current project id, possibly null, before any change is made.
        queueRepository.stringLiveData.postValue(currentQueue?.projectId)

        // A project id equal to the current queue's falls through to the preparation path.
        if (projectId != null && currentQueue?.projectId != projectId) {
            val batchedQueue = queueRepository.findOrCreateBatchedQueue(projectId)
            if (batchedQueue != null) {
                markQueueUploading(batchedQueue)
                isSet = true
            }
            if (!isSet) {
                Logger.error("Unexpected null batched queue - should have been added before setupQueue is called")
            }
            return
        }

        val batchedQueues = queueRepository.batchedQueues
        if (batchedQueues.isNotEmpty() && batchedQueues.element().runningQueueItems.isNotEmpty()) {
            batchedQueues.element().runningQueueItems.sortedWith(QueueItemComparator())
        }

        if (currentQueue != null) {
            currentQueue.queueItems.forEach {
                if (it is UploadQueueItem) {
                    // A width or height that is missing or not positive needs a fix, and both must
                    // be positive afterward. Example: width 0 and height 800 triggers a read; a
                    // read giving 1200x800 passes, while a failed read leaves the item unable to
                    // upload.
                    val needFixDimension = it.photoMetaData?.extraData?.width.let { width ->
                        width == null || width <= 0
                    } || it.photoMetaData?.extraData?.height.let { height ->
                        height == null || height <= 0
                    }
                    if (needFixDimension) {
                        // When the photo has no path, nothing is read, the check below fails and
                        // the item becomes unable to upload.
                        val originalPath = it.photo?.absolutePath
                        originalPath?.let { path ->
                            val dimension = ImageDimensionReader.readDimensions(originalPath)
                            // STATUS_READY_FOR_QUEUE is set before the metadata is rebuilt; photo is non-null
                            // here because the path was read from it.
                            it.status = QueueItem.STATUS_READY_FOR_QUEUE
                            it.setPhotoMetaData(path, dimension, it.photo!!)
                        }

                        val fixDimensionSuccessful = it.photoMetaData?.extraData?.width.let { width ->
                            width != null && width > 0
                        } && it.photoMetaData?.extraData?.height.let { height ->
                            height != null && height > 0
                        }

                        // STATUS_UNABLE_TO_UPLOAD keeps the item out of the running items below and out of later
                        // recovery passes.
                        if (!fixDimensionSuccessful) {
                            it.status = QueueItem.STATUS_UNABLE_TO_UPLOAD
                            // Every failing item is stored under the same fixed key, so the map
                            // keeps only the last one.
                            currentQueue.uploadErrors["Failed to fix image dimension"] = it
                            val exception = Error("Unable to fix dimensions for $it")
                            CrashReporter.getInstance()
                                .setCustomKey("project_id", currentQueue.projectId.toString())
                            CrashReporter.getInstance().recordException(exception)
                            Logger.logException(exception, exception.message.toString())
                        }
                    }
                }
                // Items that are unable to upload, started, in progress or completed are not added to the
                // running items.
                if (it.status != QueueItem.STATUS_UNABLE_TO_UPLOAD
                    && it.status != QueueItem.STATUS_STARTED
                    && it.status != QueueItem.STATUS_IN_PROGRESS
                    && it.status != QueueItem.STATUS_COMPLETED
                ) {
                    // The contains check keeps repeated setupQueue calls from adding an item
                    // twice; the queue's project id is copied onto the item first.
                    if (!currentQueue.runningQueueItems.contains(it)) {
                        currentQueue.projectId?.let { projectId -> it.projectId = projectId }
                        currentQueue.runningQueueItems.add(it)
                    }
                }
            }
            // The recalculated total is the denominator of the progress shown in
            // onQueueItemChanged.
            currentQueue.reCalculateTotalUploadQueueItem()
            // Marking the queue uploading does not start an item; with nothing to run, completion
            // is checked at once.
            if (!currentQueue.runningQueueItems.isEmpty()) {
                markQueueUploading(currentQueue)
            } else {
                checkQueueCompletion()
            }
            isSet = true
        }

        if (!isSet) {
            Logger.warn("No batched queue to set up")
        }
    }

    /**
     * Configures the shared notification manager for the foreground notification: id 140 serves as
     * both the PendingIntent request code and the startForeground id, so calling again with new
     * text replaces the same notification. Tapping it opens the app launch activity, and it does
     * not auto-cancel.
     */
    fun showForegroundNotification(notificationContent: String) {
        val notificationManager = notificationManagerPB
        notificationManager.notificationId = 140
        notificationManager.body = notificationContent
        notificationManager.importance = 2
        val intent = AppLaunchActivity.IntentFactory.createIntent(notificationManager.context)
        notificationManager.channelId = "upload_download"
        notificationManager.channelName = "Upload & Download"
        notificationManager.autoCancel = false
        notificationManager.pendingIntent = PendingIntent.getActivity(
            this,
            notificationManager.notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // buildNotification uses the fields set just above, so they must be assigned before this
        // call.
        startForeground(140, notificationManagerPB.buildNotification(null))
    }

    /**
     * The service cannot be bound; the super call is kept because LifecycleService tracks
     * lifecycle events in onBind.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    /**
     * Gets dependencies from ServiceLocator and shows the foreground notification before any start
     * command is handled.
     */
    override fun onCreate() {
        super.onCreate()

        val application = application
        val appRepository = ServiceLocator.provideAppRepository(application)
        queueRepository = appRepository.queueRepositoryProvider.get()
        userRepository = appRepository.userRepositoryProvider.get()
        notificationManagerPB = appRepository.notificationManagerProvider.get()
        cachedCompletedQueueItemRepository =
            appRepository.cachedCompletedQueueItemRepositoryProvider.get()
        projectEditingRepository = appRepository.createProjectEditingRepository()

        val notificationContent =
            getString(R.string.push_notification_uploading_downloading_running)
        showForegroundNotification(notificationContent)

        // Each service creation starts with a fresh download map, makes sure the download
        // directory exists, and installs the download listener.
        queueRepository.downloadQueueItems = QueueItemMap()
        val file = File(queueRepository.downloadDirPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        queueRepository.downloadStatusListener = QueueDownloadListener(queueRepository)
        sharedPreferenceManager = AppPreferences(application)

        // The observer is tied to this service's lifecycle, so events are delivered on the main
        // thread until destroy; a value the LiveData already holds is delivered when observation
        // starts, and null values are ignored.
        queueRepository.queueItemLiveData.observe(this) { event -> onQueueItemChanged(event, this) }
    }

    /**
     * Marks the service inactive, drops the network receiver, saves the queues on the executor
     * (possibly after this method returns) and removes the foreground notification.
     */
    override fun onDestroy() {
        Logger.debug("Service On destroy called")
        serviceActive.set(false)
        unregisterNetworkStateReceiver()
        queueRepository.executor.execute { queueRepository.saveBatchedQueue(null) }
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * A null intent, as in a system restart of a sticky service, only keeps the service alive.
     * Without a logged-in user the service stops; otherwise the user is stored and the intent is
     * handled on the executor. Every path returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.debug("QueueManagerService onStartCommand called")
        if (intent == null) {
            return START_STICKY
        }

        val loggedUser = userRepository.getUser()
        if (loggedUser == null) {
            Logger.warn("User is null. So service will be stopped.")
            stopSelf()
            return START_STICKY
        }
        user = loggedUser
        queueRepository.executor.execute {
            ActionRunnable(this, 8, intent).run()
        }

        return START_STICKY
    }

    /**
     * Clears the queue item LiveData, then uploads the project save on an IO coroutine, looping
     * with a growing delay on failure. Success hands the coroutine scope and the project to
     * ResumeBatchedQueueTask; reaching the maximum retries hands over to StopQueueTask; any other
     * result ends the loop. It returns early when the queue has no project id or the project
     * cannot be loaded.
     */
    public fun uploadProjectSave(queue: BatchedQueue) {
        val projectId = queue.projectId ?: return

        queueRepository.queueItemLiveData.postValue(null)

        val project = projectEditingRepository.getProject(projectId) ?: return

        val user = user
        // Read before the coroutine starts, so a missing store throws on the caller's thread.
        val store = sharedPreferenceManager.store!!

        CoroutineScope(Dispatchers.IO).launch {
            // The loop ends only through a break; each failed pass raises the project's retry
            // count and delay before the next request.
            do {
                val result =
                    projectEditingRepository.uploadProjectSave(project, user, store)
                when (result) {
                    is ApiResult.Success -> {
                        queueRepository.executor.execute(
                            ResumeBatchedQueueTask(
                                this@QueueManagerService,
                                this,
                                project
                            )
                        )
                        break
                    }

                    is ApiResult.Failure -> {
                        if (project.hasReachedMaximumRetries) {
                            queueRepository.executor.execute(
                                StopQueueTask(this@QueueManagerService)
                            )
                            break
                        } else {
                            project.increaseRetryCountAndDelay()
                            Logger.debug("Retry upload project save number ${project.retryCount} with ${project.retryDelayInMillis} ms delay")
                            delay(project.retryDelayInMillis)
                        }
                    }

                    else -> break
                }
            } while (true)
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which is why this is caught.
     */
    private fun unregisterNetworkStateReceiver() {
        if (this::networkStateReceiver.isInitialized) {
            try {
                unregisterReceiver(networkStateReceiver)
                networkStateReceiver.listeners?.remove(this)
            } catch (e: IllegalArgumentException) {
                // Not registered; nothing to release.
            }
        }
    }

    fun startUploadOrDownloadForQueueItem() {
        // A call on the main thread is handed to the queue executor, so the retry delay below
        // never holds the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            queueRepository.executor.execute { startUploadOrDownloadForQueueItem() }
            return
        }
        // runBlocking holds the executor thread until the body returns, including any retry delay.
        runBlocking {
            // Offline: a fresh receiver replaces any earlier one, this service listens to it,
            // notifyListener reports the current state at once, then the receiver registers for
            // CONNECTIVITY_ACTION. The current queue is saved as STATUS_INCOMPLETE, and nothing
            // starts until onConnected calls back in.
            if (!DeviceUtil.isNetworkConnected(application)) {
                unregisterNetworkStateReceiver()
                networkStateReceiver = NetworkStateReceiver()
                val listeners = networkStateReceiver.listeners
                if (listeners != null) {
                    listeners.add(this@QueueManagerService)
                    networkStateReceiver.notifyListener(this@QueueManagerService)
                }

                val networkStateFilter = IntentFilter()
                networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                registerReceiver(networkStateReceiver, networkStateFilter)
                val queue = queueRepository.currentBatchedQueue
                if (queue != null) {
                    queue.status = BatchedQueue.STATUS_INCOMPLETE
                    queueRepository.saveBatchedQueue(queue)
                }
                return@runBlocking
            }
            // Online: any receiver left from an offline period is dropped; a failure is only
            // logged.
            if (this@QueueManagerService::networkStateReceiver.isInitialized) {
                try {
                    unregisterReceiver(networkStateReceiver)
                    networkStateReceiver.listeners?.remove(this@QueueManagerService)
                } catch (e: Exception) {
                    Logger.logException(e, e.message.toString())
                }
            }
            // Set even when there is no current queue, which then returns without work.
            serviceActive.set(true)
            if (queueRepository.currentBatchedQueue == null) {
                return@runBlocking
            }
            // Read without removing it; with no running item, the queue's outcome is decided.
            val queueItem = queueRepository.runningQueueItem
            if (queueItem == null) {
                checkQueueCompletion()
                return@runBlocking
            }
            if (queueItem is DownloadQueueItem) {
                queueRepository.startDownload()
                return@runBlocking
            } else if (queueItem is UploadQueueItem) {
                // The delay is set by increaseRetryCountAndDelay in onQueueItemChanged, so a first
                // attempt with zero delay starts at once.
                if (queueItem.retryDelayInMillis > 0) {
                    Logger.debug("Retry upload project save number ${queueItem.retryCount} with ${queueItem.retryDelayInMillis} ms delay")
                    delay(queueItem.retryDelayInMillis)
                }
                Logger.debug("Start upload " + queueItem.itemId)
                val printBoxSessionId = user.printBoxSessionId
                // Without a session id nothing is uploaded and completion is checked; store and
                // currency are asserted non-null.
                if (printBoxSessionId != null) {
                    val store = userRepository.sharedPreferenceManager.store!!
                    val currency = userRepository.sharedPreferenceManager.currency!!
                    val requestHeader = PrintBoxPhotoRequestHeader(
                        currency = currency,
                        store = store
                    )
                    queueRepository.uploadPrintBoxPhoto(
                        printBoxSessionId,
                        requestHeader,
                        queueItem
                    )
                } else {
                    checkQueueCompletion()
                }
            } else {
                // Items of any other kind are treated as processed and the next item is taken.
                onItemProcessed(null)
            }
        }
    }

    fun cancelUploadReminder() {
        // The intent and request code match the reminder's broadcast, so the alarm cancel finds
        // it; FLAG_CANCEL_CURRENT and cancel() also drop the PendingIntent itself before the id is
        // removed from the stored list.
        val intent = Intent(applicationContext, ReminderUploadPhotoReceiver::class.java)
        val context = applicationContext
        val preferences = sharedPreferenceManager
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 141 is both the request code and the stored id of the upload reminder
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            141,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
        val notificationIds = getScheduledNotificationIds(preferences)
        notificationIds.removeAll { it == 141 }
        saveScheduledNotificationIds(notificationIds, preferences)
    }

    object IntentFactory {
        @JvmStatic
        fun createIntent(context: Context): Intent =
            Intent(context, QueueManagerService::class.java)

        /**
         * Carries the is_fix_mode, project_id and queue_items extras handled by the start
         * command's task; the items go as a Parcelable list.
         */
        @JvmStatic
        fun createFixIntent(
            context: Context,
            projectId: String?,
            queueItems: ArrayList<QueueItem>,
            isFixMode: Boolean
        ): Intent =
            Intent(context, QueueManagerService::class.java).apply {
                putExtra("is_fix_mode", isFixMode)
                putExtra("project_id", projectId)
                putParcelableArrayListExtra("queue_items", queueItems)
            }
    }

    companion object {
        /** The editors' start command: upload these queued items of the project. */
        @JvmStatic
        fun getStartQueueIntent(context: Context, projectId: String?, queueItems: ArrayList<QueueItem>): Intent =
            IntentFactory.createFixIntent(context, projectId, queueItems, false)

        /** The editors' start command for a new project: set up its queue from what is stored. */
        @JvmStatic
        fun getStartIntentForNewProject(context: Context, projectId: String?): Intent =
            IntentFactory.createFixIntent(context, projectId, ArrayList(), false)

        /** Read by the start command's task (ActionRunnable kind 8); nothing counts with it. */
        @JvmField
        var unusedCounter = 0

        @JvmStatic
        fun onQueueItemChanged(
            event: ErrorEvent<*>?,
            service: QueueManagerService
        ) {
            // A null event and any code other than STATUS_COMPLETED, STATUS_ERROR or
            // STATUS_UNABLE_TO_UPLOAD are ignored.
            if (event == null) {
                return
            }
            when (event.code) {
                // A finished upload updates progress and moves on with null; a finished download
                // is put back as the upload item made from it. Every non-null completed item is
                // cached whatever its kind.
                QueueItem.STATUS_COMPLETED -> {
                    event.handled = true
                    val item = event.data as QueueItem?
                    if (item != null) {
                        val obj = item
                        if (obj is UploadQueueItem) {
                            Logger.debug("finished upload ${obj.itemId}")
                            obj.status = QueueItem.STATUS_COMPLETED
                            val queue = service.queueRepository.currentBatchedQueue
                            val projectId = queue?.projectId
                            // Example: with total 10 and 3 completed items, the bar shows 3 of 10
                            // with the uploading text; at 10 of 10 the bar is removed and the text
                            // changes to uploaded.
                            val total = queue?.totalUploadQueueItems ?: 0
                            val uploadedCount = queue?.queueItems?.count { it.status == QueueItem.STATUS_COMPLETED } ?: 0
                            Logger.debug("${queue?.projectId} -> $uploadedCount/$total uploaded")
                            val uploadItem = UploadItemProgress(projectId, uploadedCount, total)
                            val isStored =
                                service.queueRepository.isStored(projectId)

                            val notificationManagerPB = service.notificationManagerPB
                            val context = notificationManagerPB.context
                            // A stored project opens its order deep link; otherwise the app launch
                            // activity opens.
                            val intent = if (isStored) {
                                val uri = Uri.parse("pbww://order?projectId=$projectId")
                                Intent().apply { data = uri }
                            } else {
                                AppLaunchActivity.IntentFactory.createIntent(context)
                            }
                            // The request code is whatever notificationId the shared manager holds
                            // at this moment.
                            val pendingIntent = PendingIntent.getActivity(
                                context,
                                notificationManagerPB.notificationId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            val builder = notificationManagerPB.notificationBuilder
                            // Without a builder, no notification is updated, but the event and the
                            // next step still run.
                            if (builder != null) {
                                if (uploadedCount < total) {
                                    builder.setProgress(total, uploadedCount, false)
                                    builder.setContentIntent(pendingIntent)
                                    builder.setStyle(
                                        NotificationCompat.BigTextStyle()
                                            .bigText(context.getString(R.string.push_notification_uploading))
                                    )
                                } else {
                                    builder.setProgress(0, 0, false)
                                    builder.setStyle(
                                        NotificationCompat.BigTextStyle()
                                            .bigText(context.getString(R.string.push_notification_uploaded))
                                    )
                                }
                                notificationManagerPB.notificationManager.notify(
                                    notificationManagerPB.notificationId,
                                    builder.build()
                                )
                            }

                            service.queueRepository.downloadEventLiveData
                                .postValue(ErrorEvent(2, uploadItem))

                            service.onItemProcessed(null)
                        } else if (item is DownloadQueueItem) {
                            item.status = QueueItem.STATUS_COMPLETED
                            service.onItemProcessed(item.createUploadQueueItem())
                        }
                        service.cachedCompletedQueueItemRepository.cacheQueueItem(item)
                    }
                }

                // Status is set to STATUS_ERROR first; items that are not uploads skip retry
                // bookkeeping and are put back on the running items unchanged.
                QueueItem.STATUS_ERROR -> {
                    event.handled = true
                    val queueItem = event.data as QueueItem?
                    if (queueItem != null) {
                        queueItem.status = QueueItem.STATUS_ERROR
                        if (queueItem is UploadQueueItem) {
                            val errorDescription = event.message
                            val missingFileErrorFound =
                                errorDescription?.contains(UploadPrintBoxPhotoError.MISSING_FILE_ERROR.messagePart)
                                    ?: false
                            // A missing file cannot be fixed by retrying, so the item is made
                            // final (STATUS_UNABLE_TO_UPLOAD) and skipped like one that used up its retries.
                            if (missingFileErrorFound) {
                                queueItem.status = QueueItem.STATUS_UNABLE_TO_UPLOAD
                            }
                            // Errors are recorded only while online, so they appear in the crash
                            // report built by checkQueueCompletion; the item is then left behind
                            // and the queue moves on with null.
                            if (queueItem.hasReachedMaximumRetries || missingFileErrorFound) {
                                if (errorDescription != null) {
                                    if (DeviceUtil.isNetworkConnected(service.application)) {
                                        service.queueRepository.currentBatchedQueue?.uploadErrors?.put(
                                            errorDescription,
                                            queueItem
                                        )
                                    }
                                }
                                Logger.debug("Final trial reached for ${queueItem.pathToUpload}")
                                service.onItemProcessed(null)
                                return
                            }
                            // Offline failures are put back without raising the retry count or
                            // delay, so they use up no retries, and the restart waits for the
                            // network.
                            if (DeviceUtil.isNetworkConnected(service.application)) {
                                ImageLoader.handleUploadError(
                                    errorDescription,
                                    queueItem.pathToUpload
                                ) { errorMessage: String, queueItemFilePath: String ->
                                    // On an MD5 checksum mismatch, recompute the checksum from the file for the retry
                                    if (errorMessage.contains("<Code>BadDigest</Code>")) {
                                        val file = File(queueItemFilePath)
                                        val newChecksumMD5 = with(FileUtil) { file.computeMd5() }
                                        Logger.debug("Old MD5= ${queueItem.photoMetaData?.checksum}, new calculated MD5 is: $newChecksumMD5")
                                        queueItem.photoMetaData?.checksum = newChecksumMD5
                                    }
                                    Unit
                                }
                                // Raises the count and the delay that
                                // startUploadOrDownloadForQueueItem waits before the retry.
                                queueItem.increaseRetryCountAndDelay()
                            }
                        }
                        service.onItemProcessed(queueItem)
                    }
                }

                // STATUS_UNABLE_TO_UPLOAD is a final failure: the error is recorded when online and
                // the queue moves to the next item without retrying.
                QueueItem.STATUS_UNABLE_TO_UPLOAD -> {
                    event.handled = true
                    // The item is not put back and its status is left as it is; it is kept in the
                    // error map under the message text.
                    val item = event.data as QueueItem?
                    if (item != null) {
                        val errorDescription = event.message
                        if (errorDescription != null) {
                            if (DeviceUtil.isNetworkConnected(service.application)) {
                                service.queueRepository.currentBatchedQueue?.uploadErrors?.put(
                                    errorDescription,
                                    item
                                )
                            }
                        }
                        Logger.debug("Final trial reached for $item")
                        service.onItemProcessed(null)
                    }
                }
            }

        }
    }
}
