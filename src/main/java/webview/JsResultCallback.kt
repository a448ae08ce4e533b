package webview

import android.webkit.ValueCallback
import logging.Logger

/**
 * Receives the result of a script run in a web view; the result is only logged.
 */
class JsResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Logger.debug("Script result: $value")
    }
}
