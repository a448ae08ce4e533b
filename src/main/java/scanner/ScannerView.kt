/*
 * Runs a camera barcode scanner: a SurfaceView preview with a drawn frame on top, and a ZXing
 * reader fed one preview frame at a time. setupCameraPreview takes an opened camera, sizes its
 * preview and starts it. Each start arms a one-shot callback, and onPreviewFrame decodes that
 * frame, then either posts the result to the main thread or re-arms for the next frame. Flash,
 * formats, frame style and aspect tolerance are kept on the view and applied when changed or when
 * a camera attaches.
 */
package scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import camera.CameraHandlerThread
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * Shows the camera preview, decodes each preview frame with ZXing and hands the first code found to
 * the [ResultHandler] on the main thread. The camera is opened by CameraStartRunnable on
 * [handlerThread] and attached with [setupCameraPreview].
 */
class ScannerView(context: Context) : FrameLayout(context), Camera.PreviewCallback {

    /**
     * Called on the main thread. After a result no further frame is requested, so scanning stays
     * stopped until the preview is started again.
     */
    interface ResultHandler {
        fun handleResult(rawResult: Result)
    }

    /** The open camera and its id. */
    class CameraHolder(val camera: Camera, val cameraId: Int)

    /** The surface the camera draws its preview on. */
    class CameraPreview(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
        var camera: Camera? = null
        var callback: Camera.PreviewCallback? = null

        /**
         * Registering as the holder's callback makes surface creation, resizing and destruction
         * start and stop the preview.
         */
        init {
            holder.addCallback(this)
        }

        /**
         * A preview display is set only on a valid surface. The one-shot callback is armed on
         * every start, so each start delivers a single frame.
         */
        fun startPreview() {
            camera?.let {
                if (holder.surface != null && holder.surface.isValid) it.setPreviewDisplay(holder)
                it.setOneShotPreviewCallback(callback)
                it.startPreview()
            }
        }

        /**
         * The callback is cleared before stopping, so no frame arrives after the preview ends.
         */
        fun stopPreview() {
            camera?.let {
                it.setOneShotPreviewCallback(null)
                it.stopPreview()
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) = startPreview()
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = startPreview()
        override fun surfaceDestroyed(holder: SurfaceHolder) = stopPreview()
    }

    /** Draws the border of the scanning area over the preview. */
    private inner class FinderView(context: Context) : android.view.View(context) {
        val paint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 8f; color = Color.WHITE }

        override fun onDraw(canvas: Canvas) {
            // For a 1080x1920 view, side is 756. A square finder is a centred 756x756 box;
            // otherwise the box is 864 wide and 960 high.
            val side = minOf(width, height) * 0.7f
            val w = if (squareViewFinder) side else width * 0.8f
            val h = if (squareViewFinder) side else height * 0.5f
            canvas.drawRect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2, paint)
        }
    }

    var cameraHolder: CameraHolder? = null
    var handlerThread: CameraHandlerThread? = null
    val preview = CameraPreview(context)
    private val finderView = FinderView(context)
    private var resultHandler: ResultHandler? = null
    private val reader = MultiFormatReader()
    private var flash = false
    private var squareViewFinder = false
    /**
     * Largest gap allowed between a preview size's aspect ratio and the view's when a size is
     * picked.
     */
    private var aspectTolerance = 0.1f

    init {
        addView(preview)
        addView(finderView)
    }

    fun setResultHandler(handler: ResultHandler) {
        resultHandler = handler
    }

    fun setFormats(formats: List<BarcodeFormat>) {
        // These hints replace any set before. Without a call, the reader uses its default readers.
        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats))
    }

    /**
     * The flag is stored even when no camera is attached, so setupCameraPreview applies it later.
     * A mode the camera does not list is skipped silently.
     */
    fun setFlash(on: Boolean) {
        flash = on
        cameraHolder?.camera?.let { camera ->
            val parameters = camera.parameters
            val mode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            if (parameters.supportedFlashModes?.contains(mode) == true) {
                parameters.flashMode = mode
                camera.parameters = parameters
            }
        }
    }

    fun setSquareViewFinder(square: Boolean) {
        squareViewFinder = square
        finderView.invalidate()
    }

    fun setBorderColor(color: Int) {
        finderView.paint.color = color
        finderView.invalidate()
    }

    fun setAspectTolerance(tolerance: Float) {
        aspectTolerance = tolerance
    }

    /**
     * Attaches an opened camera: picks the preview size nearest this view's aspect ratio (within
     * the tolerance), applies the flash setting and starts the preview.
     */
    fun setupCameraPreview(holder: CameraHolder?) {
        // A null holder returns at once and leaves any earlier camera in place.
        cameraHolder = holder ?: return
        val camera = holder.camera
        val parameters = camera.parameters
        // Before layout, width and height are zero, and the camera's current preview size is kept.
        if (width > 0 && height > 0) {
            // Long side over short side makes the ratio independent of orientation. A 1080x1920
            // view gives 1.78, so a 1920x1080 size passes with tolerance 0.1 while 1280x960 (1.33)
            // does not. The largest passing size wins; if none passes, the size stays as it was.
            val ratio = maxOf(width, height).toFloat() / minOf(width, height)
            parameters.supportedPreviewSizes
                ?.filter { Math.abs(it.width.toFloat() / it.height - ratio) <= aspectTolerance }
                ?.maxByOrNull { it.width * it.height }
                ?.let { parameters.setPreviewSize(it.width, it.height); camera.parameters = parameters }
        }
        preview.camera = camera
        preview.callback = this
        setFlash(flash)
        preview.startPreview()
    }

    /**
     * Decodes one preview frame (NV21, luminance first). With no code found, the next frame is
     * asked for.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // The frame is read at the camera's current preview size, which is the size set in
        // setupCameraPreview.
        val size = camera?.parameters?.previewSize ?: return
        // With no data or no handler, this returns without re-arming, so frames stop coming.
        if (data == null || resultHandler == null) return
        // Only the leading width*height bytes are read, which is the NV21 luminance plane, with no
        // crop and no mirroring.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: NotFoundException) {
            null
        } finally {
            // The reader is reset after every attempt, found or not, so no state carries across
            // frames.
            reader.reset()
        }
        if (result != null) {
            // The result is posted to the main looper because the preview callback may run on
            // another thread.
            Handler(Looper.getMainLooper()).post { resultHandler?.handleResult(result) }
        } else {
            // No code was found, so the one-shot callback is armed again for the next frame.
            camera.setOneShotPreviewCallback(this)
        }
    }
}
