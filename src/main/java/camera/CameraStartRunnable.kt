package camera

import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import logging.Logger
import scanner.ScannerView

/**
 * Opens camera [cameraId] (or the default one when it is -1) on the handler thread, then attaches
 * it to the thread's scanner view on the main thread.
 */
class CameraStartRunnable(private val handlerThread: CameraHandlerThread, private val cameraId: Int) : Runnable {

    override fun run() {
        val camera = try {
            if (cameraId == -1) Camera.open() else Camera.open(cameraId)
        } catch (e: RuntimeException) {
            Logger.e(e, "Camera could not be opened")
            null
        }
        Handler(Looper.getMainLooper()).post {
            handlerThread.scannerView.setupCameraPreview(camera?.let { ScannerView.CameraHolder(it, cameraId) })
        }
    }
}
