// Stand-in for uCrop's UCropFragment (see UCrop.kt). It shows the request's photo, turns it, and on
// cropAndSaveImage cuts the largest centred area of the requested aspect ratio out of the turned
// photo, writes it as JPEG to the request's output Uri and reports the result to its activity.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import kotlin.concurrent.thread
import kotlin.math.min
import kotlin.math.roundToInt

class UCropFragment : Fragment() {

    /** The crop's outcome: RESULT_OK with the output extras, or RESULT_ERROR with the cause. */
    class UCropResult(@JvmField val mResultCode: Int, @JvmField val mResultData: Intent?)

    private var callback: UCropFragmentCallback? = null
    private var imageView: ImageView? = null
    private var photo: Bitmap? = null
    /** The decoded photo is this many times smaller than the file on each side. */
    private var sampleSize = 1
    private var startRotation = 0
    private var rotation = 0

    private val request: Bundle get() = arguments ?: Bundle()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? UCropFragmentCallback ?: parentFragment as? UCropFragmentCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            imageView = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startRotation = request.getInt(UCrop.EXTRA_START_ROTATION, 0)
        rotation = startRotation
        photo = request.getParcelable<Uri>(UCrop.EXTRA_INPUT_URI)?.let { decode(it) }
        show()
    }

    fun rotateByAngle(angle: Int) {
        rotation = (rotation + angle) % 360
        show()
    }

    fun resetCropPhoto() {
        rotation = startRotation
        show()
    }

    /** Saves on a worker thread; the activity hears of the start and the end on the main thread. */
    fun cropAndSaveImage() {
        callback?.loadingProgress(true)
        val source = photo
        val output = request.getParcelable<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val resolver = requireContext().contentResolver
        thread {
            val result = try {
                save(source ?: throw IllegalStateException("No photo to crop"), output ?: throw IllegalStateException("No output Uri"), resolver)
            } catch (e: Exception) {
                UCropResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
            }
            Handler(Looper.getMainLooper()).post {
                callback?.loadingProgress(false)
                callback?.onCropFinish(result)
            }
        }
    }

    private fun show() {
        imageView?.setImageBitmap(photo?.let { turned(it) })
    }

    private fun turned(bitmap: Bitmap): Bitmap =
        if (rotation == 0) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(rotation.toFloat()) }, true)

    private fun decode(uri: Uri): Bitmap? {
        val resolver = requireContext().contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= MAX_SIDE || bounds.outHeight / (sampleSize * 2) >= MAX_SIDE) sampleSize *= 2
        return resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        }
    }

    private fun save(source: Bitmap, output: Uri, resolver: android.content.ContentResolver): UCropResult {
        val image = turned(source)
        val ratioX = request.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ratioY = request.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        // No ratio keeps the whole photo; otherwise the largest centred area of that ratio.
        var width = image.width
        var height = image.height
        // Only the aspect ratio is used here: the crop rect, bleed, free-style and gesture options
        // are ignored and the area is always centred, unlike uCrop, where the user moves and
        // scales the crop area.
        if (ratioX > 0f && ratioY > 0f) {
            val scale = min(image.width / ratioX, image.height / ratioY)
            width = (ratioX * scale).roundToInt().coerceIn(1, image.width)
            height = (ratioY * scale).roundToInt().coerceIn(1, image.height)
        }
        val left = (image.width - width) / 2
        val top = (image.height - height) / 2
        val cropped = Bitmap.createBitmap(image, left, top, width, height)
        val quality = request.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
        resolver.openOutputStream(output)?.use { cropped.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            ?: throw IllegalStateException("Can't write $output")
        // Width, height and offsets are multiplied back by sampleSize, so a 5000-pixel side
        // decoded at sampleSize 2 reports sizes of the file while the written JPEG keeps the
        // 2500-pixel decoded scale; uCrop reports the saved image's own size.
        val data = Intent()
            .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
            .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, width.toFloat() / height)
            .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width * sampleSize)
            .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height * sampleSize)
            .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, left * sampleSize)
            .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, top * sampleSize)
            .putExtra(UCrop.EXTRA_OUTPUT_ROTATION_ANGLE, rotation.toFloat())
        return UCropResult(Activity.RESULT_OK, data)
    }

    companion object {
        private const val MAX_SIDE = 2048

        @JvmStatic
        fun newInstance(bundle: Bundle) = UCropFragment().apply { arguments = bundle }
    }
}
