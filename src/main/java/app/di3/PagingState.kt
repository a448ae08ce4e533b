package app.di3

import android.app.Application
import app.di.ServiceLocator
import com.dalnera.instagramapi.engine.InstagramEngine
import com.dalnera.instagramapi.models.IGSession
import com.google.gson.Gson
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.InstagramPhoto
import com.ixritra.android.data.model.Photo
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The cursor starts empty rather than null; null later means no next page.
 */
class PagingState {
    var nextCursor: String? = ""
    var isLastPage: Boolean = false

    /** Where the next page starts, as the loader reads it. */
    val cursor: String? get() = nextCursor

    /**
     * One page of the signed-in Instagram account's media from [cursor] (empty: the first page),
     * with the session that the picker's sign-in saved: 2 and the photos for a first page, 4 and
     * the photos for a next one.
     */
    suspend fun getUserMedia(application: Application, cursor: String?, selectedPhotos: ArrayList<Photo>): ApiResult<Pair<Int, ArrayList<InstagramPhoto>>> {
        val preferences = ServiceLocator.provideAppRepository(application).localeProvider.get().preferences
        val session = Gson().fromJson(preferences.getString("KEY_INSTAGRAM_SESSION", null), IGSession::class.java)
        return suspendCancellableCoroutine {
            InstagramEngine.getInstance(application).getUserMedia(session?.accessToken.orEmpty(), cursor, InstagramPageCallback(it, this, selectedPhotos))
        }
    }
}
