/*
 * Runs as a WorkManager background job that uploads a list of local photos to presigned URLs while
 * showing an ongoing notification. doWork reads photo paths, a bearer token and an identifier from
 * the input data, then decodes each photo at two sizes in parallel. It asks the repository for
 * presigned URLs, sized from the larger bitmap, and passes each bitmap to uploadPbLiveImage, which
 * compresses it to JPEG and maps the repository response to an ApiResult. A failed step or an
 * exception cancels the notification and fails the job, and photos after that point are not
 * processed.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.di.ServiceLocator
import app.di3.PbLiveRepository
import app.util2.ImageLoader
import com.ixritra.android.PBApplication
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.GenerateUploadPresignedUrlBody
import com.ixritra.android.data.model.GenerateUploadPresignedUrlBodyMetadata
import app.image.ImageDimensionReader
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

class PbLivePhotoUploadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val notificationId = 1
    private val channelID = "PB_LIVE_NOTIFICATION"

    val notificationManager: NotificationManager?
    lateinit var pbLiveRepository: PbLiveRepository

    init {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        (context as PBApplication)
        // The repository is built once per worker instance, so every upload in a run shares it.
        val repo = ServiceLocator.provideAppRepository(context)
        pbLiveRepository = repo.createPbLiveRepository()
    }

    private suspend fun uploadPbLiveImage(
        bitmap: Bitmap,
        urlFromBackend: String,
        keyName: String,
    ): ApiResult<Pair<String, String>> {

        // Quality starts at 100 and drops by 5 after each compression.
        var compressRatio = 100

        // Lower the JPEG quality until the image fits into 512000 bytes
        val result = ByteArrayOutputStream()
        // Always compresses at least once. For example, if quality 100 gives 900 KB, it retries at
        // 95, 90 and so on. After the pass at quality 5 the ratio reaches 0 and the loop ends, so
        // the output can still exceed 512000 bytes.
        do {
            // Clears the stream so each pass holds only the newest encoding, not the previous
            // attempts appended together.
            result.reset()
            bitmap.compress(
                Bitmap.CompressFormat.JPEG, compressRatio, result
            )
            compressRatio -= 5

        } while (result.toByteArray().size > 512000 && compressRatio > 0)

        val requestBody = result.toByteArray().toRequestBody("image/jpg".toMediaType())
        val response = pbLiveRepository.uploadPbLivePhoto(urlFromBackend, requestBody)
        // A success becomes the pair ("Success", keyName). A failure keeps the repository's
        // errors. Any other variant becomes a failure message naming the key.
        when (response) {
            is ApiResult.Success -> {
                return ApiResult.Success(Pair("Success", keyName))

            }
            is ApiResult.Failure -> {
                return ApiResult.Failure(response.errors)
            }
            else -> {
                return ApiResult.Failure("${keyName}: Upload Failed")
            }
        }
    }

    override suspend fun doWork(): Result {

        val context = applicationContext
        val name = context.getString(R.string.pblive_upload_photo_notification_name)
        val descriptionText = context.getString(R.string.pblive_upload_photo_notification_description)
        val importance = NotificationManager.IMPORTANCE_HIGH

        // The channel must exist before notify posts to it on Android 8 and later.
        val mChannel = NotificationChannel(channelID,name,importance) // The user-visible name of the channel.
        mChannel.description = descriptionText
        notificationManager?.createNotificationChannel(mChannel)

       val builder =  NotificationCompat.Builder(context,channelID)
            .setSmallIcon(R.drawable.img_shop_ixritra_active)
            .setContentTitle(context.getString(R.string.pblive_upload_photo_notification_content_title))
            .setContentText("Uploading in progress...")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)

        // Posted under notificationId so that every exit path below can cancel it by the same id.
        NotificationManagerCompat.from(context).notify(notificationId,builder.build())

        // If photo_urls is missing or not a String array, this is null. The loop is then skipped
        // and the job reports success.
        val photoUrlArray = this.inputData.keyValueMap["photo_urls"] as? Array<String>
        val token = this.inputData.getString("bearer_token")
        val merchantId = this.inputData.getString("url_identifier")

        try {
            if (photoUrlArray != null) {
                for (i in photoUrlArray.indices) {
                    // coroutineScope waits for both decodes. An exception in either one reaches
                    // the catch below.
                    val (thumbnailSd, fullRes) = coroutineScope {
                        val scaledPdfBmpDeferred = async {
                            ImageLoader.scaleBitmap(ImageDimensionReader.decodeSampledBitmap(photoUrlArray[i],2048,2048, null),2048,2048)
                        }
                        val fullResBmp = async {
                            ImageLoader.scaleBitmap(ImageDimensionReader.decodeSampledBitmap(photoUrlArray[i], 480,480, null), 480, 480)
                        }
                        Pair(scaledPdfBmpDeferred.await(), fullResBmp.await())
                    }

                    // If either decode returns null, this photo is skipped without failing the
                    // job.
                    if (fullRes != null && thumbnailSd != null) {

                        // The metadata sends the height and width of the bitmap scaled within 2048
                        // by 2048.
                        val presignedRequest = GenerateUploadPresignedUrlBody(
                            1,
                            GenerateUploadPresignedUrlBodyMetadata(
                                123456789,
                                thumbnailSd.height,
                                thumbnailSd.width
                            ),
                            "photo",
                        )

                        // A missing token or identifier is sent as an empty string.
                        val presignurlResponse = pbLiveRepository.generateUploadPresignedUrl(
                            token ?: "",
                            merchantId ?: "",
                            presignedRequest
                        )

                        if (presignurlResponse is ApiResult.Success) {
                            // Only the first entry of the response is used. A missing URL becomes
                            // an empty string and is still passed to the upload.
                            val thumbURL = presignurlResponse.data?.get(0)?.presignedUrl?.thumbnail ?: ""
                            // The 480-bounded bitmap goes to the thumbnail URL first. A failure
                            // stops the whole job, and photos uploaded earlier stay uploaded.
                            if (uploadPbLiveImage(fullRes, thumbURL, "thumbnail") !is ApiResult.Success) {
                                notificationManager?.cancel(notificationId)
                                return Result.failure()
                            }

                            val imageURL = presignurlResponse.data?.get(0)?.presignedUrl?.print ?: ""
                            // The bitmap scaled within 2048 goes to the print URL.
                            if (uploadPbLiveImage(thumbnailSd, imageURL, "print") !is ApiResult.Success) {
                                notificationManager?.cancel(notificationId)
                                return Result.failure()
                            }
                        } else {
                            notificationManager?.cancel(notificationId)
                            return Result.failure()
                        }
                    }
                }
            }
            // Reached once every photo has been uploaded or skipped.
            notificationManager?.cancel(notificationId)
            return Result.success()
        } catch (e: java.lang.Exception) {
            // Covers exceptions from decoding, presigning and uploading, and removes the ongoing
            // notification before failing.
            notificationManager?.cancel(notificationId)
            return Result.failure()
        }
    }
}
