package app.di3

import androidx.lifecycle.MutableLiveData
import com.dalnera.instagramapi.exceptions.InstagramException
import com.dalnera.instagramapi.interfaces.InstagramAPIResponseCallback
import com.dalnera.instagramapi.models.IGMedia
import com.dalnera.instagramapi.models.IGPagInfo
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.InstagramPhoto
import com.ixritra.android.data.model.Photo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Each callback resumes the continuation once; resuming the same continuation a second time throws
 * IllegalStateException.
 */
class InstagramPageCallback(private val continuation: CancellableContinuation<ApiResult<Pair<Int, ArrayList<InstagramPhoto>>>>, private val pagingState: PagingState, private val selectedPhotos: ArrayList<Photo>) : InstagramAPIResponseCallback<ArrayList<IGMedia>> {
    override fun onFailure(e: InstagramException?) {
        //check if error is "OAuthAccessTokenException"
        val errorCode = if(e?.errorType == "OAuthAccessTokenException") 123 else 1
        // A null exception skips the call below but still resumes as a failure with code 1 and a
        // null message.
        FirebaseCrashlytics.getInstance().let { if (e != null) it.recordException(e) }
        continuation.resume(ApiResult.Failure(e?.localizedMessage, errorCode))
    }

    override fun onResponse(response: ArrayList<IGMedia>, info: IGPagInfo) {
        try {
            // 2 when there is no previous page, otherwise 4
            val isLastPageData: Int
            // This flag becomes the first element of the result pair and depends only on
            // info.previous, not on info.next.
            if (info.previous == null) {
                isLastPageData = 2
            } else {
                isLastPageData = 4
            }

            //Photos collected from the response
            val igPhotoList = ArrayList<InstagramPhoto>()

            //Loop through array list response data and
            //convert response into photo objects and add them to arraylist for response
            for (media in response) {

                // Any media_type other than VIDEO and CAROUSEL_ALBUM is treated as a single photo.
                when (media.media_type) {
                    //videos are skipped
                    "VIDEO" -> {}
                    "CAROUSEL_ALBUM" -> media.children?.data
                        ?.filter {
                            // Carousel children drop videos the same way; a carousel without
                            // children adds nothing.
                            it.media_type != "VIDEO"
                        }
                        ?.forEach {
                            //covert IGMedia to Instagram photo
                            val instagramPhoto = InstagramPhoto(instagramMediaItem = it)
                            // Selection is restored by InstagramPhoto equality against
                            // selectedPhotos, so a reloaded page keeps earlier choices.
                            instagramPhoto.isSelected =
                                selectedPhotos.isNotEmpty() && selectedPhotos.contains(instagramPhoto)
                            // The LiveData starts from the same value, so observers see the
                            // restored state.
                            instagramPhoto.isSelectedLiveData =
                                MutableLiveData(instagramPhoto.isSelected)

                            //add current photo to response data
                            igPhotoList.add(instagramPhoto)
                        }
                    else -> {

                        //covert IGMedia to Instagram photo
                        val instagramPhoto = InstagramPhoto(instagramMediaItem = media)
                        instagramPhoto.isSelected =
                            selectedPhotos.isNotEmpty() && selectedPhotos.contains(instagramPhoto)
                        instagramPhoto.isSelectedLiveData = MutableLiveData(instagramPhoto.isSelected)

                        //add current photo to response data
                        igPhotoList.add(instagramPhoto)
                    }
                }
            }

            //set if this is last page
            //if igPagInfo.next is null then there are no more pages to load
            pagingState.nextCursor = info.next
            // Paging state changes only after the whole page converts, so a thrown conversion
            // leaves the cursor unchanged.
            pagingState.isLastPage = info.next == null

            continuation.resume(
                ApiResult.Success(
                    Pair(isLastPageData, igPhotoList)
                )
            )

        } catch (e: Exception) {
            // Conversion errors resume as a failure with code 1 instead of escaping, so the
            // awaiting coroutine is not left suspended.
            FirebaseCrashlytics.getInstance().recordException(e)
            continuation.resume(ApiResult.Failure(e.toString(), 1))
        }
    }

}
