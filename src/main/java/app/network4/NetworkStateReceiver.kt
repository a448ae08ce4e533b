package app.network4

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Receives connectivity broadcasts and tells each listener whether the device is connected. Until
 * the first broadcast the state is unknown and notifyListener tells nothing.
 */
class NetworkStateReceiver : BroadcastReceiver() {

    interface NetworkStateListener {
        fun onConnected()
        fun onDisconnected()
    }

    val listeners: MutableList<NetworkStateListener> = ArrayList()
    private var connected: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeInfo = connectivityManager.activeNetworkInfo
        connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                && activeInfo != null && activeInfo.isConnected
        listeners.toList().forEach { notifyListener(it) }
    }

    fun notifyListener(listener: NetworkStateListener) {
        when (connected) {
            true -> listener.onConnected()
            false -> listener.onDisconnected()
            null -> {}
        }
    }
}
