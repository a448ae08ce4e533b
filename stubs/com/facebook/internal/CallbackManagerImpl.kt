// Stand-in for the Facebook SDK's CallbackManagerImpl (com.facebook.internal): holds the login
// callback that the stand-in LoginManager answers through.
package com.facebook.internal

import android.content.Intent

class CallbackManagerImpl {
    internal var onResult: ((Int, Int, Intent?) -> Boolean)? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        onResult?.invoke(requestCode, resultCode, data) ?: false
}
