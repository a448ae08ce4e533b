/*
 * Keeps the per-project queues of photo transfers: downloads of source photos into app storage,
 * and uploads of photos to the print service. Batched queues are read from and saved to a store
 * keyed by project id. The queues being worked on sit in an in-memory linked list whose head is
 * the current queue, and that queue's runningQueueItems list holds the item in progress. An upload
 * makes three calls in order (create the photo record, send the file to storage with the signed
 * headers from the first response, then mark it uploaded) and passes the outcome to a
 * single-thread executor. Status changes are posted to LiveData for observers.
 */
package com.ixritra.android.data.repository

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.EditorPhotoApi
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.BatchedQueue
import com.ixritra.android.data.model.CreatePrintBoxPhotoResponse
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.PrintBoxPhotoResponse
import com.ixritra.android.data.model.ProgressRequestBody
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.getAllPhotos
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.data.model.isUploadCompleteForAllImageComponents
import com.ixritra.android.data.model.setPhotoMetaData
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.updateAllImageComponents
import com.ixritra.android.module.photopicker.SocialMediaAuthRepository
import com.ixritra.android.util.FileUtil
import com.ixritra.android.util.UploadPrintBoxPhotoError
import com.thin.downloadmanager.DownloadRequest
import app.dao.OrderedProjectDao
import app.dao.QueueDao
import com.thin.downloadmanager.DefaultRetryPolicy
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager
import app.image.ImageDimensionReader
import io.paperdb.Paper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.di3.ErrorEvent
import app.di3.UploadResultRunnable
import app.ui2.UploadItemProgress
import app.util2.AppUtils.Companion.getExceptionMessage
import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The lateinit fields (projectEditingRepository, downloadQueueItems, downloadStatusListener,
 * socialMediaAuthRepository) must be assigned before any method that reads them runs, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
class QueueRepository(val context: Context) {
    /**
     * Computed on first access and then reused; startDownload builds every destination path from
     * it.
     */
    val downloadDirPath: String by lazy { FileUtil.getFilesDirPath(context) }
    val batchedQueueStore: QueueDao = QueueDao()
    /**
     * Its keys are matched against project ids in getBatchedQueuesPending, and its tableKey names
     * the Paper book that isStored reads.
     */
    private val persistentStore = OrderedProjectDao()
    lateinit var projectEditingRepository: ProjectEditingRepository
    /**
     * One client bound to the print service base URL serves the create, storage-upload and
     * mark-uploaded calls.
     */
    private val api = RestClient.getInstance(context).createService(
        EditorPhotoApi::class.java, Gson(), ServerUrls.of("https://printbox-api.example/")
    )
    /**
     * Values are set with postValue, so the methods that post here can run on background threads
     * such as the IO dispatcher or the executor.
     */
    val queueItemLiveData = MutableLiveData<ErrorEvent<QueueItem?>>()
    /**
     * Only its add method is used here; the id it returns becomes the key in downloadQueueItems.
     */
    private val downloadIdProvider = ThinDownloadManager()
    /**
     * Maps a download id to its item, so status callbacks, which get only the id, can find the
     * item again; enqueueDownload writes to it.
     */
    lateinit var downloadQueueItems: MutableMap<Int, DownloadQueueItem>
    /**
     * Order matters: addToRunningQueue appends at the tail, removeCurrentBatchedQueue drops the
     * head, and the head is always treated as the current queue.
     */
    private val runningBatchedQueues: LinkedList<BatchedQueue> = LinkedList<BatchedQueue>()
    val messageLiveData = MutableLiveData<ErrorEvent<String?>>()
    val downloadEventLiveData = MutableLiveData<ErrorEvent<UploadItemProgress?>>()
    val stringLiveData = MutableLiveData<String?>()

    /**
     * Attached to every download request, so one listener receives the events of all downloads.
     */
    lateinit var downloadStatusListener: DownloadStatusListenerV1
    lateinit var socialMediaAuthRepository: SocialMediaAuthRepository
    /**
     * One worker thread runs upload results and failure status updates one at a time, in the order
     * they were submitted.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        val thread = Thread(runnable)
        thread
    }

    /**
     * Does no duplicate check itself; addRunningQueueItem calls it only after finding that the
     * queue is not already in the list.
     */
    fun addToRunningQueue(batchedQueue: BatchedQueue) {
        runningBatchedQueues.add(batchedQueue)
        Logger.debug("Batched queue for " + batchedQueue.projectId + " added to running queue")
    }

    /**
     * Never throws: a 2xx response yields Success with the body, which may be null; a non-2xx
     * response yields Failure with the error body text; any exception yields Failure with its
     * message and its cause's message.
     */
    private suspend fun createPrintboxPhoto(
        header: PrintBoxPhotoRequestHeader, projectId: String, body: RequestBody
    ): ApiResult<CreatePrintBoxPhotoResponse?> {
        return try {
            val response = api.createPrintBoxPhoto(
                header.language,
                header.currency,
                header.store,
                header.version,
                header.editorType,
                projectId,
                header.contentType,
                body
            )
            if (response.isSuccessful) {
                ApiResult.Success(response.body())
            } else {
                // If reading the error body throws, the raw HTTP status message is used instead.
                // The body can also be absent, which leaves the Failure holding null.
                val errorBody = try {
                    response.errorBody()?.string()
                } catch (e: Exception) {
                    Logger.logException(e, "Failed to deserialize error body string: " + e.message)
                    response.raw().message
                }
                ApiResult.Failure(errorBody)
            }
        } catch (e: Exception) {
            ApiResult.Failure(getExceptionMessage(e, context) + " \ncaused by " + e.cause?.message)
        }
    }

    /**
     * DefaultRetryPolicy(60000, 3) gives each attempt a 60000 ms timeout and up to 3 retries. A
     * Bearer Authorization header is added only when a token is passed.
     */
    private fun enqueueDownload(
        url: String, uri: Uri, downloadQueueItem: DownloadQueueItem, importantToken: String?
    ) {
        val request = DownloadRequest(Uri.parse(url))
        request.retryPolicy = DefaultRetryPolicy(60000, 3)
        request.destinationURI = uri
        request.statusListener = downloadStatusListener
        importantToken?.let {
            request.addCustomHeader("Authorization", "Bearer $it")
        }
        // The item is marked and announced as started before the request is handed to the manager.
        downloadQueueItem.status = QueueItem.STATUS_STARTED
        queueItemLiveData.postValue(ErrorEvent(QueueItem.STATUS_STARTED, downloadQueueItem))
        downloadQueueItems.put(downloadIdProvider.add(request), downloadQueueItem)
    }

    /**
     * The running list is searched first, so the instance already being worked on is returned in
     * preference to the stored one. Nothing is created; the result is null when neither the list
     * nor the store has the project.
     */
    fun findOrCreateBatchedQueue(projectId: String): BatchedQueue? {
        return runningBatchedQueues.firstOrNull { it.projectId == projectId } ?: batchedQueueStore.getByProjectId(projectId)
    }

    /**
     * Collects every stored queue that is not completed, plus completed queues for which
     * needsRetry reports more work. That check may append items and save the queue.
     */
    fun getBatchedQueuesToRun(excludedFinished: Boolean): ArrayList<BatchedQueue> {
        val list = arrayListOf<BatchedQueue>()
        val batchedQueues = batchedQueueStore.readAll()
        for (batchedQueue in batchedQueues) {
            // Because this is an else-if, needsRetry and its side effects run only for completed
            // queues.
            if (batchedQueue.status != BatchedQueue.STATUS_COMPLETED) list.add(batchedQueue)
            else if (needsRetry(batchedQueue)) list.add(batchedQueue)
        }
        // Example: stored statuses COMPLETED (no retry needed), ERROR and INCOMPLETE give
        // [INCOMPLETE] when excludedFinished is true, and [ERROR, INCOMPLETE] when it is false.
        return if (excludedFinished) {
            ArrayList(list.filter { it.status != BatchedQueue.STATUS_ERROR })
        } else {
            list
        }
    }

    /**
     * Like getBatchedQueuesToRun but never drops ERROR queues. A completed queue also counts when
     * its project is among persistentStore's keys and isProjectStatusReady is false, and
     * needsRetry is then skipped for it.
     */
    fun getBatchedQueuesPending(): ArrayList<BatchedQueue> {
        val projectIds = persistentStore.keys
        val batchedQueues = arrayListOf<BatchedQueue>()
        val batchedQueueList = batchedQueueStore.readAll()
        for (batchedQueue in batchedQueueList) {
            if (batchedQueue.status != BatchedQueue.STATUS_COMPLETED) {
                batchedQueues.add(batchedQueue)
            } else {
                val isProjectId = projectIds.contains(batchedQueue.projectId)
                if (!batchedQueue.isProjectStatusReady && isProjectId) {
                    batchedQueues.add(batchedQueue)
                } else if (needsRetry(batchedQueue)) {
                    batchedQueues.add(batchedQueue)
                }
            }
        }
        return batchedQueues
    }

    fun getBatchedQueue(projectId: String): BatchedQueue? {
        return batchedQueueStore.getByProjectId(projectId)
    }

    val currentBatchedQueue: BatchedQueue?
        get() = if (runningBatchedQueues.isNotEmpty()) runningBatchedQueues.first() else null

    /** The running batched queues; the first is the current one. */
    @JvmField
    val batchedQueues: LinkedList<BatchedQueue> = runningBatchedQueues

    /** The item being worked on in the current queue; null when there is none. */
    val runningQueueItem: QueueItem? get() = getRunningQueueItemFromCurrentRunningBatchedQueue()

    /** The projects that went into an order, whose queues the upload reminder waits for. */
    val pendingProjectStore: OrderedProjectDao get() = persistentStore

    /**
     * Lists the project ids of pending queues that have at least one item at
     * STATUS_UNABLE_TO_UPLOAD. Reading it runs getBatchedQueuesPending, with the side effects of
     * needsRetry.
     */
    val failedProjectIds: ArrayList<String?> get() {
        val batchedQueues = getBatchedQueuesPending()
        val failedQueues = batchedQueues.filter { batchedQueue ->
            batchedQueue.queueItems.any { it.status == QueueItem.STATUS_UNABLE_TO_UPLOAD }
        }
        return ArrayList(failedQueues.map { it.projectId })
    }

    /**
     * The cast to T is unchecked, so a caller that asks for the wrong subtype gets a
     * ClassCastException where it uses the result, not here. startDownload asks for
     * DownloadQueueItem.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : QueueItem?> getRunningQueueItemFromCurrentRunningBatchedQueue(): T? {
        val batchedQueue = if (runningBatchedQueues.isNotEmpty()) runningBatchedQueues.first() else return null
        return if (batchedQueue.runningQueueItems.isEmpty()) null else batchedQueue.runningQueueItems.first() as T
    }

    /**
     * Puts the item into its project's queue, replacing an equal item or appending a new one, and
     * then appends it to that queue's runningQueueItems. It returns silently when no queue exists
     * for the project.
     */
    fun addRunningQueueItem(queueItem: QueueItem) {
        val projectId = queueItem.projectId
        val batchQueue = findOrCreateBatchedQueue(projectId) ?: return

        // A queue that is already running is updated in place and not saved; the store sees the
        // change only on a later save.
        if (runningBatchedQueues.contains(batchQueue)) {
            val indexOfBatchedQueue = runningBatchedQueues.indexOf(batchQueue)
            val indexInQueueItems = batchQueue.queueItems.indexOf(queueItem)
            val queueItems = runningBatchedQueues[indexOfBatchedQueue]
            if (indexInQueueItems == -1) queueItems.queueItems.add(queueItem)
            else queueItems.queueItems[indexInQueueItems] = queueItem
            queueItems.runningQueueItems.add(queueItem)
            return
        }
        // A queue that is not yet running is saved with the item and then appended at the tail of
        // the running list, so it becomes current only once the queues ahead of it are removed.
        val queueItems = batchQueue.queueItems
        if (!queueItems.contains(queueItem)) queueItems.add(queueItem)
        else {
            val index = queueItems.indexOf(queueItem)
            queueItems[index] = queueItem
        }
        batchQueue.runningQueueItems.add(queueItem)
        saveBatchedQueue(batchQueue)
        addToRunningQueue(batchQueue)
    }

    /**
     * Gives false for a null key and also when reading the Paper book fails; the failure is logged
     * and sent to Crashlytics, not thrown.
     */
    fun isStored(key: String?): Boolean {
        var isStored = false
        if (key != null) {
            try {
                isStored = Paper.book(persistentStore.tableKey).contains(key)
            } catch (e: Exception) {
                Logger.logException(e, "Error reading: " + e.message)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return isStored
    }

    /**
     * Drops only the head, so the next queue becomes current; an empty list is left as it is.
     */
    fun removeCurrentBatchedQueue() {
        if (runningBatchedQueues.size > 0) {
            Logger.debug("Removing Batched Queue for " + runningBatchedQueues.first().projectId)
            runningBatchedQueues.remove()
        }
    }

    /**
     * Advances the current queue's running items and returns the new head, or null when none is
     * left. Example: [a, b] removes a and returns b, while [a] removes a and returns null. The
     * batched queue itself stays in the running list.
     */
    fun pollRunningQueueItem(): QueueItem? {
        if (runningBatchedQueues.isEmpty() || runningBatchedQueues.first.runningQueueItems.isEmpty()) {
            return null
        }
        val queue = runningBatchedQueues.first()
        val list = queue.runningQueueItems
        if (list.size > 1) {
            list.remove()
            return list.first()
        }
        list.remove()
        return null
    }

    /**
     * updateQueueItem persists the change only when the item belongs to the current queue; the
     * status event is posted either way.
     */
    fun updateUploadStatus(queueItem: UploadQueueItem, status: Int, message: String?) {
        queueItem.status = status
        updateQueueItem(queueItem)
        queueItemLiveData.postValue(ErrorEvent(status, queueItem, message))
    }

    /**
     * With a null argument it falls back to the current queue, but only when that queue has a
     * project id. It returns whatever saveWithProjectId returns, or null when there is nothing to
     * save.
     */
    fun saveBatchedQueue(batchedQueue: BatchedQueue?): BatchedQueue? {
        var saveQueue = batchedQueue
        if (saveQueue == null) saveQueue =
            if (runningBatchedQueues.isNotEmpty() && runningBatchedQueues.first.projectId != null) runningBatchedQueues.first() else null
        return saveQueue?.let { batchedQueueStore.saveWithProjectId(it) }
    }

    /**
     * Downloads the current running item. It does nothing when there is no item or the item has no
     * URL.
     */
    fun startDownload() {
        val queueItem = getRunningQueueItemFromCurrentRunningBatchedQueue<DownloadQueueItem>() ?: return
        val url = queueItem.downloadUrl ?: return

        // A random UUID name with a .jpg suffix is used whatever the source format is, so two
        // downloads never share a file.
        val fileNamePlaceHolder = "${UUID.randomUUID()}.jpg"
        var finalDirPath = downloadDirPath

        // Social media downloads go into their own subfolder
        queueItem.fileType?.let {
            // Items whose fileType is 100 go into the SocialMedia subfolder, which is created on
            // first use.
            if (it == 100) {
                val subDir = File(downloadDirPath, "SocialMedia")
                if (!subDir.exists()) subDir.mkdirs()
                finalDirPath = subDir.absolutePath
            }
        }

        val file = File(finalDirPath, fileNamePlaceHolder)
        val uri = Uri.fromFile(file)

        // The destination is stored on the item before the download starts, so the status listener
        // can find the file through the item.
        queueItem.destinationFileUriString = uri.toString()
        queueItem.destinationAbsolutePath = "$finalDirPath/$fileNamePlaceHolder"

        val photo = queueItem.photo
        // Google photos need an access token, so it is fetched on the IO dispatcher. When no token
        // comes back, the failure is reported and the item is neither enqueued nor marked started.
        // Other photos are enqueued at once on the calling thread without any auth header.
        if (photo is GooglePhoto) {
            val coroutineExceptionHandler = CoroutineExceptionLogger()
            val scope = CoroutineScope(coroutineExceptionHandler)

            scope.launch(Dispatchers.IO) {
                val authToken = socialMediaAuthRepository.fetchGoogleToken(false)
                if (authToken.token != null) enqueueDownload(url, uri, queueItem, authToken.token)
                else {
                    FirebaseCrashlytics.getInstance().setCustomKey("project_id", queueItem.projectId)
                    FirebaseCrashlytics.getInstance().recordException(Error("Couldn't get Token to download GooglePhoto"))
                }
            }
        } else {
            enqueueDownload(url, uri, queueItem, null)
        }
    }

    /**
     * Only the current (head) queue is searched. An item that is not in it is neither replaced nor
     * saved, and an empty running list returns at once.
     */
    fun updateQueueItem(queueItem: QueueItem) {
        val runningBatchedQueue = if (runningBatchedQueues.isNotEmpty()) runningBatchedQueues.element() else return
        if (runningBatchedQueue.queueItems.contains(queueItem)) {
            val index = runningBatchedQueue.queueItems.indexOf(queueItem)
            runningBatchedQueue.queueItems[index] = queueItem
            batchedQueueStore.saveWithProjectId(runningBatchedQueue)
        }
    }

    /**
     * Sends the file as the request body; with the no-op callback, no upload progress is reported.
     * A missing response field makes a !! throw NullPointerException, which the catch below turns
     * into a Failure.
     */
    private suspend fun uploadPhotoToS3Storage(
        path: String, response: CreatePrintBoxPhotoResponse
    ): ApiResult<Void?> {
        return try {
            val uploadCallback = NoOpUploadCallback()
            //Send the image to S3 storage
            val requestFile = ProgressRequestBody(File(path), uploadCallback, false)

            val responseHeader = response.uploadHeader
            // Example: "JPG" is lowercased to "jpg" and becomes "image/jpeg". Values other than
            // jpg, jpeg and png are sent unchanged.
            when (responseHeader.contentType!!.lowercase(Locale.getDefault())) {
                "jpg" -> responseHeader.contentType = "image/jpeg"
                "png" -> responseHeader.contentType = "image/png"
                "jpeg" -> responseHeader.contentType = "image/jpeg"
            }
            val uploadResponse = api.uploadPhotoToStorage(
                response.uploadUrl!!,
                responseHeader.host!!,
                responseHeader.xAmzAcl!!,
                responseHeader.xAmzContentSha256!!,
                responseHeader.contentMd5!!,
                responseHeader.xAmzDate!!,
                responseHeader.authorization!!,
                responseHeader.contentType!!,
                requestFile
            )
            if (uploadResponse.isSuccessful) {
                ApiResult.Success(uploadResponse.body())
            } else {
                val errorBody = try {
                    uploadResponse.errorBody()?.string()
                } catch (e: Exception) {
                    Logger.logException(e, "Failed to deserialize error body string: " + e.message)
                    uploadResponse.raw().message
                }
                ApiResult.Failure(errorBody)
            }
        } catch (e: Exception) {
            ApiResult.Failure(getExceptionMessage(e, context) + " \ncaused by " + e.cause?.message)
        }
    }

    /**
     * The request body is built from the photo: its dimensions are read from the file, and its
     * metadata, with a normalized mime type, is serialized to JSON and sent as text/plain.
     */
    suspend fun uploadPrintBoxPhoto(
        projectId: String, header: PrintBoxPhotoRequestHeader, item: UploadQueueItem
    ) {
        val requestBody: RequestBody? = item.photo?.let { photo ->
            item.pathToUpload = photo.absolutePath
            item.pathToUpload?.let { path ->
                val dimension = ImageDimensionReader.readDimensions(path)
                val width = dimension.first
                val height = dimension.second
                // Example: width 0 and height 800, or a null height, counts as invalid. The item
                // is then reported and marked unable to upload.
                val isInvalidDimension =
                    (width == null || height == null || 0 >= width || 0 >= height)
                if (isInvalidDimension) {
                    Error(
                        "Unable to create UploadQueueItem for Photo Dimension is invalid",
                        Throwable(dimension.toString())
                    ).apply {
                        FirebaseCrashlytics.getInstance().log(item.photo.toString())
                        FirebaseCrashlytics.getInstance().setCustomKey("project_id", item.projectId)
                        FirebaseCrashlytics.getInstance().recordException(this)
                    }
                    updateUploadStatus(item, QueueItem.STATUS_UNABLE_TO_UPLOAD, "PhotoDimension is invalid")
                    // This return leaves uploadPrintBoxPhoto itself, not just the let lambda, so
                    // the null-body branch below does not report the item a second time.
                    return
                }
                item.setPhotoMetaData(path, dimension, photo)
                item.photoMetaData?.let { metaData ->
                    metaData.mimeType?.let { mimeType ->
                        when (mimeType.lowercase(Locale.getDefault())) {
                            "jpg" -> metaData.mimeType = "image/jpeg"
                            "png" -> metaData.mimeType = "image/png"
                            "jpeg" -> metaData.mimeType = "image/jpeg"
                        }
                    }
                    val jsonString = metaData.jsonString()
                    jsonString.toRequestBody("text/plain".toMediaTypeOrNull())
                }
            }
        }
        // The body is null when the item has no photo, the path is null, or setPhotoMetaData left
        // photoMetaData null. Each case marks the item unable to upload.
        if (requestBody == null) {
            FirebaseCrashlytics.getInstance().setCustomKey("project_id", item.projectId)
            FirebaseCrashlytics.getInstance().recordException(Error("PhotoMetaDeta is null for $item"))
            updateUploadStatus(item, QueueItem.STATUS_UNABLE_TO_UPLOAD, "PhotoMetaData is null")
            return
        }
        // STATUS_IN_PROGRESS is posted before any network call.
        queueItemLiveData.postValue(ErrorEvent(QueueItem.STATUS_IN_PROGRESS, item))

        // Each call runs only after the previous one succeeded. The first failure is reported with
        // its UploadPrintBoxPhotoError part and the file path, and no later call is made.
        val createPrintBoxResult = createPrintboxPhoto(header, projectId, requestBody)
        if (createPrintBoxResult is ApiResult.Success) {
            val data = createPrintBoxResult.data

            val uploadPhotoToStorageResult = uploadPhotoToS3Storage(item.pathToUpload!!, data!!)
            if (uploadPhotoToStorageResult is ApiResult.Success) {
                val resultVerification = verifyPhotoUploadWithPrintbox(header, projectId, data)
                if (resultVerification is ApiResult.Success) {
                    // Success hands both responses and this repository to UploadResultRunnable.
                    // Failures also go through the executor, so status updates run in order with
                    // result handling.
                    executor.execute(UploadResultRunnable(item, createPrintBoxResult, resultVerification, this))
                } else if (resultVerification is ApiResult.Failure) {
                    val message = UploadPrintBoxPhotoError.VERIFY_PHOTO_ERROR.messagePart + " ${item.pathToUpload}:\n${resultVerification.errors}"
                    Logger.error(message)
                    executor.execute { updateUploadStatus(item, QueueItem.STATUS_UNABLE_TO_UPLOAD, message) }
                }
            } else if (uploadPhotoToStorageResult is ApiResult.Failure) {
                val message = UploadPrintBoxPhotoError.UPLOAD_PHOTO_ERROR.messagePart + " ${item.pathToUpload}:\n${uploadPhotoToStorageResult.errors}"
                Logger.error(message)
                executor.execute { updateUploadStatus(item, QueueItem.STATUS_UNABLE_TO_UPLOAD, message) }
            }
        } else if (createPrintBoxResult is ApiResult.Failure) {
            val message = UploadPrintBoxPhotoError.CREATING_PHOTO_ERROR.messagePart + " ${item.pathToUpload} in Printbox:\n${createPrintBoxResult.errors}"
            Logger.error(message)
            executor.execute { updateUploadStatus(item, QueueItem.STATUS_UNABLE_TO_UPLOAD, message) }
        }
    }


    /**
     * Marks the photo uploaded using the filemapId from the create response, with the same
     * conversion of errors and exceptions into Failure as the create call.
     */
    private suspend fun verifyPhotoUploadWithPrintbox(
        header: PrintBoxPhotoRequestHeader,
        projectId: String,
        response: CreatePrintBoxPhotoResponse
    ): ApiResult<PrintBoxPhotoResponse> {
        return try {
            val verifyResponse = api.markPhotoUploaded(
                header.language,
                header.currency,
                header.store,
                header.version,
                header.editorType,
                projectId,
                header.contentType,
                response.filemapId!!
            )
            if (verifyResponse.isSuccessful) {
                ApiResult.Success(verifyResponse.body()!!)
            } else {
                val errorBody = try {
                    verifyResponse.errorBody()?.string()
                } catch (e: Exception) {
                    Logger.logException(e, "Failed to deserialize error body string: " + e.message)
                    verifyResponse.raw().message
                }
                ApiResult.Failure(errorBody)
            }
        } catch (e: Exception) {
            ApiResult.Failure(getExceptionMessage(e, context) + " \ncaused by " + e.cause?.message)
        }
    }

    /**
     * Gives false when the queue has no project id or its project cannot be loaded, and reports
     * the second case to Crashlytics. Otherwise it refreshes the project's image components from
     * the queue and gives true while any of them is still not uploaded.
     */
    private fun needsRetry(batchedQueue: BatchedQueue): Boolean {
        val projectId = batchedQueue.projectId
        if (projectId == null) {
            val errorMessage = "Batched queue project id is null"
            Logger.error(errorMessage)
            return false
        }
        val project = projectEditingRepository.getProject(projectId)
        if (project == null) {
            val errorMessage = "Failed to get project from local db"
            Logger.error(errorMessage)
            FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)
            FirebaseCrashlytics.getInstance().recordException(Error(errorMessage))
            return false
        }
        project.updateAllImageComponents(batchedQueue)
        if (!project.isUploadCompleteForAllImageComponents()) return true

        // Photos with no queue item of the same id are added as new items at
        // STATUS_READY_FOR_QUEUE. Example: photos p1, p2 and p3 with items for p1 and p2 add one
        // item for p3, set the queue to STATUS_INCOMPLETE, save it and give true.
        val photos = project.getAllPhotos(false)
        val callback: (Photo) -> Boolean = { photo ->
            batchedQueue.queueItems.none { photo.id == it.itemId }
        }
        val missingItems = photos.filter(callback)
        for (photo in missingItems) {
            Logger.debug("Adding missing items to queue")
            val newQueueItem = photo.toQueueItem(projectId) ?: continue
            newQueueItem.status = QueueItem.STATUS_READY_FOR_QUEUE
            batchedQueue.queueItems.add(newQueueItem)
        }

        return if (missingItems.isNotEmpty()) {
            batchedQueue.status = BatchedQueue.STATUS_INCOMPLETE
            saveBatchedQueue(batchedQueue)
            true
        } else false
    }

    /**
     * Installed in the scope that startDownload creates. An exception that escapes the token fetch
     * is sent to Crashlytics and the log instead of going to the default handler.
     */
    private class CoroutineExceptionLogger :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            Logger.logException(exception, exception.message.toString())
        }
    }

    /**
     * Ignores every progress update, so storage uploads report no percentage to anyone.
     */
    private class NoOpUploadCallback : ProgressRequestBody.UploadCallback {
        override fun onProgressUpdate(percentage: Int) {
            //Do nothing
        }
    }
}
