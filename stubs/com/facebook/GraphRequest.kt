// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the "me" request answers from the
// stand-in sign-in's own profile (LoginManager.profileFor), on the main thread, as the SDK does.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(
    private val token: AccessToken,
    private val callback: GraphJSONObjectCallback
) {
    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: Any?)
    }

    var parameters: Bundle = Bundle()

    fun executeAsync() {
        val fields = parameters.getString("fields", "id,name,email").split(',').map { it.trim() }
        val profile = com.facebook.login.LoginManager.profileFor(token)
        val answer = JSONObject()
        fields.forEach { field -> profile[field]?.let { answer.put(field, it) } }
        Handler(Looper.getMainLooper()).post { callback.onCompleted(answer, null) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken, callback: GraphJSONObjectCallback): GraphRequest =
            GraphRequest(accessToken, callback)
    }
}
