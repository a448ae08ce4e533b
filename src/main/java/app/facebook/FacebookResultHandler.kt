package app.facebook

import android.os.Handler
import android.os.Message
import app.crashguard.CrashGuard

/**
 * Handler for incoming messages from the service.
 */
internal class FacebookResultHandler(val connection: FacebookServiceConnection) : Handler() {
    override fun handleMessage(message: Message) {
        // If CrashGuard reports this handler as crashing, the message is dropped, and any
        // throwable below goes to CrashGuard instead of propagating.
        if (CrashGuard.isObjectCrashing(this)) {
            return
        }
        try {
            // Check that it is a message we were expecting
            if (message.what == connection.expectedMessageWhat) {
                // If the message has errors, report a null result; otherwise pass
                // the message data on to the callback.
                val data = message.data
                // Any non-null error type counts as failure, so the callback gets null instead of
                // the bundle.
                if (data.getString("com.facebook.platform.status.ERROR_TYPE") != null) {
                    connection.onResult(null)
                } else {
                    connection.onResult(data)
                }
                try {
                    // Unbinding happens only after the result is delivered. Unbinding a connection
                    // that is no longer bound throws IllegalArgumentException, which is ignored.
                    connection.context.unbindService(connection)
                } catch (e: IllegalArgumentException) {
                    // Not treated as an error
                }
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(this, t)
        }
    }
}
