package callback

import com.dalnera.instagramapi.exceptions.InstagramException
import com.dalnera.instagramapi.interfaces.InstagramAPIResponseCallback
import com.dalnera.instagramapi.models.IGPagInfo
import com.dalnera.instagramapi.models.IGSession
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting refresh with the new session, or with null when the refresh failed.
 */
class RefreshTokenCallback(private val continuation: CancellableContinuation<IGSession?>) :
    InstagramAPIResponseCallback<IGSession> {
    override fun onResponse(response: IGSession, info: IGPagInfo) {
        continuation.resume(response)
    }

    override fun onFailure(e: InstagramException?) {
        continuation.resume(null)
    }
}
