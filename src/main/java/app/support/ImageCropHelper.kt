/*
 * Wraps uCrop in two helpers. rotateImage turns a callback-based bitmap rotation into a suspend
 * call that returns the output file path. createCropper builds a configured UCrop request from the
 * aspect ratio, bleed, crop rect and rotation. rotateImage reads inputPath.path and
 * outputPath.path directly, so both uris must carry a file path.
 */
package app.support

import android.content.Context
import android.graphics.RectF
import android.net.Uri
import androidx.core.content.ContextCompat
import app.image.ImageDimensionReader
import logging.Logger
import com.ixritra.android.R
import com.ixritra.android.data.model.BleedData
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.callback.BitmapRotateCallback
import com.yalantis.ucrop.task.BitmapRotateRunnable
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object ImageCropHelper {
    suspend fun rotateImage(inputPath: Uri, outputPath: Uri, rotationDegrees: Int): String {
        // run() executes the rotation directly on the current thread rather than handing it to an
        // executor.
        return suspendCancellableCoroutine { continuation ->
            Logger.log("Adding image to be rotated")
            // path!! throws NullPointerException for a uri without a path, before any rotation
            // starts.
            val imageHeightWidth = ImageDimensionReader.readDimensions(inputPath.path!!)
            // The source file's EXIF data goes to the runnable along with its dimensions.
            val imageExifInfo = android.media.ExifInterface(inputPath.path!!)
            BitmapRotateRunnable(
                imageHeightWidth.first.toInt(),
                imageHeightWidth.second.toInt(),
                rotationDegrees,
                2400,
                2400,
                inputPath.path!!,
                outputPath.path!!,
                imageExifInfo,
                object : BitmapRotateCallback {
                    override fun onBitmapRotated(
                        outputFilePath: String,
                        outputUri: Uri,
                        originalImageWidth: Int,
                        originalImageHeight: Int,
                    ) {
                        // Resumes with the written file's path. The null second argument means
                        // nothing extra runs if the coroutine is cancelled.
                        continuation.resume(outputFilePath, null)
                    }

                    override fun onRotateFailure(t: Throwable) {
                        // A rotation failure is rethrown to the caller of rotateImage.
                        continuation.resumeWithException(t)
                    }
                }
            ).run()
        }
    }

    fun createCropper(
        context: Context,
        originalImageUri: Uri,
        destinationUri: Uri,
        aspectRatio: Pair<Number, Number>,
        bleedData: BleedData.WorkspaceBleedData?,
        freeStyleCropEnabled: Boolean,
        resetToCropRect: Boolean,
        rotationAngle: Int?,
        cropViewRect: RectF?,
    ): UCrop {
        // Source and destination are fixed here, and every later call configures this same
        // builder.
        val ucrop = UCrop.of(originalImageUri, destinationUri)

        val ucropOptions = UCrop.Options()
        ucropOptions.setAllowedGestures(1, 1,
            0)
        ucropOptions.setStatusBarColor(ContextCompat.getColor(context,
            R.color.fog_grey))
        ucropOptions.setToolbarColor(ContextCompat.getColor(context, R.color.lighter_grey))
        ucropOptions.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.charcoal_grey))
        ucropOptions.setActiveWidgetColor(ContextCompat.getColor(context, R.color.pb_blue))
        // 100 is the top of the 0 to 100 quality range.
        ucropOptions.setCompressionQuality(100)
        ucropOptions.setFreeStyleCropEnabled(freeStyleCropEnabled)
        // When given, the rect is applied in image coordinates. Null leaves the option unset.
        cropViewRect?.let {
            ucropOptions.setCropViewRectInImageSpace(it)
        }

        // A zero in either term, such as Pair(0, 0) or Pair(4, 0), selects the source image's own
        // ratio. Otherwise Pair(3, 2), for example, becomes withAspectRatio(3f, 2f).
        if (aspectRatio.first.toFloat() == 0f ||
            aspectRatio.second.toFloat() == 0f
        ) {
            ucrop.useSourceImageAspectRatio()
        } else {
            ucrop.withAspectRatio(aspectRatio.first.toFloat(), aspectRatio.second.toFloat())
        }
        bleedData?.let {
            // Each side starts at 0 and keeps that value when its percentage is null. So a bleed
            // with only the top set to 5 gives withBleed(0, 5, 0, 0).
            var topBleed = 0f
            var rightBleed = 0f
            var bottomBleed = 0f
            var leftBleed = 0f
            it.topBleedInPercentage?.let { topBleedData ->
                topBleed = topBleedData
            }
            it.rightBleedInPercentage?.let { rightBleedData ->
                rightBleed = rightBleedData
            }
            it.bottomBleedInPercentage?.let { bottomBleedData ->
                bottomBleed = bottomBleedData
            }
            it.leftBleedInPercentage?.let { leftBleedData ->
                leftBleed = leftBleedData
            }
            // The argument order is left, top, right, bottom, which differs from the top-first
            // order the fields are read in.
            ucrop.withBleed(leftBleed, topBleed, rightBleed, bottomBleed)
        }
        ucrop.withOptions(ucropOptions)
        ucrop.withResetToCropRect(resetToCropRect)
        // A null angle skips startWithRotation entirely.
        rotationAngle?.let {
            ucrop.startWithRotation(it)
        }
        // Returned unstarted: nothing here launches the crop screen.
        return ucrop
    }
}
