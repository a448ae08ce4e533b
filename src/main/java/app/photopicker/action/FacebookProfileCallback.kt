/*
 * Turns a Graph profile JSON response into account information, building the avatar URL from the
 * profile id. It reports through one callback as either (info, null) or (null, exception).
 */
package app.photopicker.action

import app.graph.GraphRequests
import com.ixritra.android.data.model.facebook.SocialMediaAccountInformation
import org.json.JSONException
import org.json.JSONObject

class FacebookProfileCallback(private val callback: (SocialMediaAccountInformation?, Exception?) -> Unit) :
    GraphRequests.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject?) {
        try {
            // A null response is thrown as a JSONException so it takes the same error path as bad
            // data.
            if (`object` == null) throw JSONException("No profile data returned")
            // getString throws when a key is absent, so a profile missing name, email or id yields
            // (null, exception) rather than a partial result.
            val name: String? = `object`?.getString("name")
            val email: String? = `object`?.getString("email")
            val avatarUrl = "https://graph.facebook.com/${`object`?.getString("id")}/picture?type=normal"
            callback.invoke(SocialMediaAccountInformation(name, email, avatarUrl), null)
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.invoke(null, e)
        }
    }
}
