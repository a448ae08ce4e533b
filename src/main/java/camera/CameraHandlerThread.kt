package camera

import android.os.HandlerThread
import scanner.ScannerView

/**
 * The thread the camera of [scannerView] is opened on, so opening it doesn't block the main thread.
 */
class CameraHandlerThread(val scannerView: ScannerView) : HandlerThread("CameraHandlerThread") {
    init {
        start()
    }
}
