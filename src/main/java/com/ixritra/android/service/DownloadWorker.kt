/*
 * Runs as a foreground background job that downloads every photo of a project into an app-private
 * "Phone" folder, then points the project's slides at those local files. doWork reads the project
 * id and duplicate flag and fetches the photo list. It downloads photos one at a time by turning
 * ThinDownloadManager callbacks into a callbackFlow, and refreshes the same ongoing notification
 * after each photo. When no photo is left pending, it loads the saved project, refreshes its
 * product family, and attaches local photos to image components. It then either saves the project
 * locally or creates a remote copy and passes the new id to QueueManagerService.
 */
package com.ixritra.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.ixritra.android.PBApplication
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.PrintBoxPhotoResponse
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.theme
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.page.applaunch.AppLaunchActivity
import com.ixritra.android.util.FileUtil
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager

import app.di2.AppComponent
import errorhandling.handleError
import app.image.ImageDimensionReader
import app.di.ServiceLocator
import mapping.toProductFamily

import java.io.File

import kotlin.math.pow

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect

class DownloadWorker(
    context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    /**
     * Created while the worker is constructed, so the folder exists before any download names a
     * target file inside it.
     */
    private val phoneDirectory = File(
        FileUtil.getFilesDirPath(context), "Phone"
    ).apply {
        if (!exists()) {
            mkdirs()
        }
    }
    private val downloadManager = ThinDownloadManager()
    private val notificationManager: NotificationManager
    /**
     * The same id is used for the ForegroundInfo and the PendingIntent request code, so each
     * setForeground call replaces one notification rather than adding another.
     */
    private val notificationId = 1111

    lateinit var userRepository: UserRepository
    lateinit var projectRepository: ProjectEditingRepository
    lateinit var productMenuRepository: ProductMenuRepository

    init {
        // The cast requires the worker's context to be the PBApplication instance; any other
        // context makes the constructor throw ClassCastException.
        val repository = ServiceLocator.provideAppRepository(context as PBApplication) as AppComponent
        userRepository = repository.userRepositoryProvider.get()
        projectRepository = repository.createProjectEditingRepository()
        productMenuRepository = repository.productMenuRepositoryProvider.get()
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override suspend fun doWork(): Result {
        try {
        // A missing project id fails the work before any network call, and the finally block still
        // releases the download manager.
        val projectId = inputData.getString("project_id") ?: return Result.failure()
        val duplicate = inputData.keyValueMap["duplicate"] as? Boolean ?: false

        // The worker is promoted to the foreground with an empty 0/100 bar before the long photo
        // loop starts.
        setForeground(buildProgressNotification(0, 100))

        val userId = userRepository.userPreferences.getIdentityTokenSubject().orEmpty()
        // The !! here and on the identity token throw NullPointerException when there is no user
        // or token, and that exception propagates out of doWork.
        val sessionId = userRepository.getUser()?.printBoxSessionId!!
        val projectHeaders =
            PrintBoxPhotoRequestHeader(
                identityToken = userRepository.userPreferences.getIdentityToken()!!,
                photoSessionId = userId
            )
        val photos = projectRepository.getAllPhotos(projectId, sessionId, projectHeaders)
        val ssssss = photos?.results?.map { PhotoEntity(printboxPhoto = it) }
            ?: emptyList()
        // Statuses 23 and 25 mean the photo needs no further download attempt
        var hasNotDownloaded = ssssss.find {
            it.status != 23 && it.status != 25
        }
        // find returns the first pending entity, so a photo that failed but still has retries left
        // is tried again before any later photo. Downloads never run in parallel.
        while (hasNotDownloaded != null) {
            val photoEntity: PhotoEntity = hasNotDownloaded
            // Each pass builds a fresh flow that emits exactly one result and then closes, so
            // collect returns once this single photo is settled.
            callbackFlow<DownloadResult> {
                val targetFile =
                    File(phoneDirectory, "${photoEntity.printboxPhoto.checksum}.jpeg")
                // A file whose MD5 matches the server checksum is reused without downloading and
                // counts as status 23.
                if (targetFile.exists() &&
                    FileUtil.md5(targetFile) == photoEntity.printboxPhoto.checksum) {
                    trySend(
                        DownloadResult.DownloadComplete(
                            23
                        )
                    )
                    close()
                } else {
                    // A stale or partial file is removed first so the download manager writes into
                    // a clean destination.
                    targetFile.delete()
                    val request = DownloadRequest(Uri.parse(photoEntity.printboxPhoto.url)).also {
                        it.destinationURI = Uri.fromFile(targetFile)
                    }
                    val downloadStatusListener = object : DownloadStatusListenerV1 {
                        override fun onProgress(downloadRequest: DownloadRequest?, totalBytes: Long, downloadedBytes: Long, progress: Int) {}
                        override fun onDownloadComplete(request: DownloadRequest?) {
                            if (request != null) {
                                // A decoded size with both sides positive is treated as a valid
                                // image. Anything else, such as a truncated or non-image body,
                                // becomes status 25.
                                val (width, height) = ImageDimensionReader.getImageSize(request.destinationURI.path!!)
                                trySend(
                                    DownloadResult.DownloadComplete(
                                        if ((width > 0 && height > 0)) {
                                            23
                                        } else {
                                            25
                                        }
                                    )
                                ).also { close() }
                            }
                        }

                        override fun onDownloadFailed(request: DownloadRequest?, code: Int, message: String?) {
                            if (request != null) {
                                trySend(DownloadResult.DownloadFailed()).also { close() }
                            }
                        }
                    }
                    request.statusListener = downloadStatusListener
                    downloadManager.add(request)
                }
                // Keeps the producer open until a listener or the checksum branch calls close().
                // Without it, the flow would finish before the asynchronous callbacks arrive.
                awaitClose()
            }.collect {
                when (it) {
                    is DownloadResult.DownloadComplete -> {
                        photoEntity.status = it.status
                    }
                    is DownloadResult.DownloadFailed -> {
                        // A failure keeps status 10 and retries after a delay. Tracing from
                        // retryCount 0: four failures wait 5000, 40000, 135000 and 320000 ms. The
                        // fifth failure sees 4 > 3 and marks the photo 25, so there are five
                        // attempts in total.
                        if (photoEntity.retryCount > 3) {
                            photoEntity.status = it.status
                        } else {
                            photoEntity.retryCount =
                                photoEntity.retryCount + 1
                            val count: Double = photoEntity.retryCount.toDouble()
                            // waitTime is 5000 × count², and the delay multiplies it by count
                            // again, giving 5000 × count³ ms.
                            val waitTime = (5000 * count.pow(2.0)).toLong()
                            delay(waitTime * photoEntity.retryCount.toLong())
                        }
                    }
                }
            }
            // Progress counts photos that ended in either final status. For 3 of 10 the bar shows
            // 3/10, and when the count reaches the size the notification switches to its finished
            // text.
            setForeground(
                buildProgressNotification(
                    ssssss.count { it.status == 23 || it.status == 25 },
                    ssssss.size
                )
            )
            hasNotDownloaded =
                ssssss.find { it.status != 23 && it.status != 25 }

        }
        // Runs only after the loop, so every photo referenced below has already been tried
        // locally.
        val projectFromRoom = projectRepository.getProjectSaveWithSlides(
            projectId,
            userId,
            userRepository.getUser()?.token!!
        )
        val productId = projectFromRoom.printboxProject?.productFamily?.selectedProductSize?.productId
        // Replaces the stored product family with one built from the remote group and its product.
        // A missing product id or group throws here.
        val productFamily = productMenuRepository.remoteDataSource.getGroupProducts(productId!!)
        projectFromRoom.printboxProject.productFamily =
            productFamily?.group!!.toProductFamily(listOf(productFamily.product))
        projectFromRoom.printboxProject.projectSave?.slides?.forEach {
            it.nonThemeImageTypeComponents.forEach {
            // Photo responses are matched to components by id. The checksum then names the local
            // file the loop wrote.
            val checksum = photos?.results?.find { result ->
                    result.id == it.fileData?.id
                }
                val uri = File(phoneDirectory, "${checksum?.checksum}.jpeg").absolutePath.toUri()
                // Components whose id has no matching photo are skipped and keep their existing
                // photo.
                if(checksum==null){
                    return@forEach
                }
                // Paths are built the same way as the download target, so the PhonePhoto points at
                // the file checked or written above. Width and height come from the server's extra
                // file data and fall back to 0.0.
                val fData = PhonePhoto(
                    id = checksum.id,
                    orientation_fix = null,
                    uploaded_unsplash_file_url = "file://$uri",
                    fileName = null,
                    filePath = File(phoneDirectory, "${checksum.checksum}.jpeg").absolutePath,
                    mimeType = checksum.mimeType
                ).apply {
                    this.absolutePath = File(phoneDirectory, "${checksum.checksum}.jpeg").absolutePath
                    this.fileUri = uri
                    this.thumbnailUrl = null
                    this.checksum = checksum.checksum
                    this.originalFileUriString = null
                    this.width = checksum.extraFileData?.width?.toDouble() ?: 0.0
                    this.height = checksum.extraFileData?.height?.toDouble() ?: 0.0
                    this.printboxPhotoUrl = checksum.url
                }
                it.photo = fData
                it.photoId = checksum.id
            }
        }

        // The duplicate path creates a new remote project that carries only the product family,
        // name and promotion voucher.
        if (duplicate) {
            val newProject = Project(
                printboxProject = PrintboxProject(
                    productFamily = projectFromRoom.printboxProject.productFamily,
                    name = projectFromRoom.printboxProject.name
                )
            )
            newProject.promotionVoucher = projectFromRoom.promotionVoucher
            val resProjectToRemote = projectRepository.addProjectToRemote(
                newProject,
                userRepository.getUser()!!,
                userId,
                newProject.theme
            )
            // On Failure the error is handled and the worker still ends with an empty success.
            // Loading does nothing.
            when(resProjectToRemote) {
                is ApiResult.Failure -> handleError(resProjectToRemote.errors!!)
                ApiResult.Loading -> {}
                is ApiResult.Success -> {
                    userRepository.userPreferences.setProjectListUpdated(true)

                    // The remote project receives the local slides, is saved, and takes the id
                    // returned by the save before that id is passed on.
                    val projectRemote = resProjectToRemote.data
                    projectRemote?.also { project ->
                        project.printboxProject.projectSave = projectFromRoom.printboxProject.projectSave
                        val result = projectRepository.saveProject(project)
                        project.id = result?.id
                        val output = workDataOf("id" to project.id)
                        QueueManagerService.startService(
                            applicationContext,
                            project.id!!
                        )
                        // Returns the new project id as output data under "id". A Success with
                        // null data falls through to the plain success below.
                        return Result.success(output)
                    }
                }
            }
        } else {
            // Without duplication, the local project is overwritten with the refreshed product
            // family and the rewired photos.
            projectRepository.saveProject(project = projectFromRoom)
        }
        return Result.success()
        } finally {
            downloadManager.release()
        }

    }

    /**
     * Builds the notification for a given progress. Progress below the maximum shows a determinate
     * bar and a tap intent that opens the launcher; equal or greater progress removes the bar and
     * shows the finished text.
     */
    fun buildProgressNotification(
        progress: Int,
        maxProgress: Int
    ): ForegroundInfo {
        val channelId = "channelId"
        val channelName = "name"
        // Create a Notification channel
        val chan =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        // Registering the channel on every call is harmless, because creating a channel that
        // already exists with the same id does not add a new one.
        notificationManager.createNotificationChannel(chan)

        //pendingIntent for back to app handling
        val pendingIntent: PendingIntent =
            AppLaunchActivity.LauncherIntents.createLauncherIntent(applicationContext)
                .let { intent ->
                    PendingIntent.getActivity(
                        applicationContext,
                        notificationId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
        //creating the notification
        val notificationBuilder =
            NotificationCompat.Builder(applicationContext, channelId)
        // A call such as (4, 10) draws a 4-of-10 bar. A call with an equal pair such as (10, 10)
        // takes the else branch.
        if (progress < maxProgress) {
            notificationBuilder
                .setProgress(maxProgress, progress, false)
                .setContentIntent(pendingIntent)
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(
                        applicationContext.getString(R.string.push_notification_uploading_downloading_running)
                    )
                )
        } else {
            notificationBuilder
                .setProgress(0, 0, false)
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(
                        applicationContext.getString(R.string.push_notification_uploaded)
                    )
                )
        }
        // Title, ticker, icon and ongoing flag are shared by both branches, so only the bar, style
        // and tap intent differ.
        val notification = notificationBuilder
            .setTicker(applicationContext.getString(R.string.push_notification_uploading_downloading_running))
            .setContentTitle(applicationContext.getString(R.string.push_notification_uploading_downloading_running))
            .setSmallIcon(R.drawable.img_notification_logo)
            .setOngoing(true)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
            .setAutoCancel(true)
            .build()

        return ForegroundInfo(notificationId, notification)
    }

    /**
     * Carries the single result that each download flow emits to the collector in doWork.
     */
    sealed class DownloadResult {
        data class DownloadComplete(val status: Int) : DownloadResult()
        /**
         * The default 25 is only written to the entity once its retries are used up.
         */
        data class DownloadFailed(val status: Int = 25) : DownloadResult()
    }

    // status: 10 while pending, 23 when downloaded with a valid size, 25 for an invalid size or a failed download
    data class PhotoEntity(
        val printboxPhoto: PrintBoxPhotoResponse,
        var status: Int = 10,
        var retryCount: Int = 0
    )

}
