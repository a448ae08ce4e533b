package app.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UnimplementedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        TODO("Not yet implemented")
    }
}
