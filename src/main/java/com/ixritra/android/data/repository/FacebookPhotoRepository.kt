/*
 * Loads the signed-in account's uploaded photos through the Graph API and turns each response page
 * into FacebookPhoto items, marked against an earlier selection. getFacebookPhotos requests the
 * first page and hands the response to parseFacebookPhotos, which stores it in graphResponse.
 * nextFacebookPhotoList then asks that stored response for the following page, and parsing that
 * page replaces the stored one, so repeated calls move forward one page at a time. The Graph
 * requests block through executeAndWait. A separate suspend function totals the sizes of chosen
 * photos by probing each URL concurrently.
 */
package com.ixritra.android.data.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.ixritra.android.data.model.Photo
import com.google.gson.Gson
import com.ixritra.android.data.api.ApiPlaceholder
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.facebook.FacebookMedia
import com.ixritra.android.data.model.facebook.FacebookPhoto
import java.net.HttpURLConnection
import java.net.URL
import com.google.gson.reflect.TypeToken
import kotlin.math.ceil
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import logging.Logger.log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FacebookPhotoRepository(application: Application) {

    private val facebookApi: ApiPlaceholder by lazy { ApiPlaceholder() }

    /**
     * The last parsed response, kept so the next page can be requested from it; while it is null,
     * paging returns just the shown photos.
     */
    var graphResponse: GraphResponse? = null

    fun parseFacebookPhotos(graphResponse: GraphResponse, selectedPhotos: ArrayList<FacebookPhoto>): ApiResult<List<FacebookPhoto>> {
        this.graphResponse = graphResponse
        val gson = Gson()
        // When an error is set, the response is a failure carrying its message, and no photo data
        // is parsed.
        graphResponse.error?.let {
            return ApiResult.Failure(it.errorMessage)
        } ?: run {
            val dataOutput = graphResponse.getJSONObject()?.opt("data")?.toString()
            // The anonymous TypeToken keeps the generic list type for Gson, which a plain class
            // literal would lose.
            val listType = object : TypeToken<ArrayList<FacebookMedia>>() {}.type
            val photos: ArrayList<FacebookMedia> = gson.fromJson(dataOutput, listType)
            return ApiResult.Success(photos.map { media ->
                FacebookPhoto(facebookMedia = media).apply {
                    // Selection is decided by equality, so a new photo counts as selected only if
                    // some element of selectedPhotos equals it.
                    isSelected = selectedPhotos.isNotEmpty() && selectedPhotos.contains(this)
                    isSelectedLiveData = MutableLiveData(this.isSelected)
                    // The first entry of the media's images supplies both the display URL and the
                    // thumbnail URL.
                    webUrl = media.images[0].source
                    thumbnailUrl = webUrl
                }
            })
        }
    }

    /** The first page of the account's uploaded photos; those among [selectedPhotos] show as selected. */
    fun getFacebookPhotos(accessToken: AccessToken?, selectedPhotos: ArrayList<Photo>): ApiResult<List<FacebookPhoto>> {
        // Without a token no request is made.
        accessToken ?: return ApiResult.Failure("Not signed in to Facebook.")
        val request = GraphRequest.newGraphPathRequest(accessToken, "me/photos", null)
        request.parameters = Bundle().apply {
            putString("type", "uploaded")
            putString("fields", "id,link,images")
            putInt("limit", PAGE_SIZE)
        }
        // Only FacebookPhoto entries of the selection take part in the comparison; other Photo
        // kinds are dropped.
        return parseFacebookPhotos(request.executeAndWait(), ArrayList(selectedPhotos.filterIsInstance<FacebookPhoto>()))
    }

    /** The shown photos with the page after the last one loaded added; after the last page, the shown ones. */
    fun nextFacebookPhotoList(shownPhotos: ArrayList<Photo>): ApiResult<ArrayList<FacebookPhoto>> {
        val shown = ArrayList(shownPhotos.filterIsInstance<FacebookPhoto>())
        val next = graphResponse?.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT) ?: return ApiResult.Success(shown)
        // The new page is parsed with an empty selection, so all of its photos start unselected;
        // on failure the result carries only the error, not the shown photos.
        return when (val page = parseFacebookPhotos(next.executeAndWait(), ArrayList())) {
            is ApiResult.Success -> ApiResult.Success(ArrayList(shown + page.data.orEmpty()))
            is ApiResult.Failure -> ApiResult.Failure(page.errors)
            ApiResult.Loading -> ApiResult.Loading
        }
    }

    suspend fun getSelectedFacebookPhotosFileSizes(photos: List<FacebookPhoto>): Long {
        if (photos.isNotEmpty()) {
            // Each URL is probed in its own async child, so the probes run concurrently and the
            // scope returns only after all have finished; the summed sizes are divided by 1024 and
            // rounded up, for example 3000 and 10240 total 13240, which gives 12.93 and so 13.
            return coroutineScope {
                photos.map { photo ->
                    async {
                        val size = try {
                            val connection = URL(photo.webUrl.toString()).openConnection()
                            try {
                                // The size is the Content-Length that the connection reports; the
                                // body is never read.
                                connection.contentLength.toLong()
                            } finally {
                                (connection as? HttpURLConnection)?.disconnect()
                            }
                        } catch (e: Exception) {
                            // Any failure to open or read is recorded and replaced by the
                            // fallback, so one bad URL cannot fail awaitAll.
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // Fall back to 10 KB when the size cannot be read
                            1024L * 10
                        }
                        log("file size in KB is $size for image ${photo.webUrl}")
                        return@async size
                    }
                }.awaitAll().sum().toDouble().let { sum ->
                    return@coroutineScope ceil(sum / 1024).toLong().also { sizeInMB ->
                        log("total facebook photos files size in MB = $sizeInMB")
                    }
                }
            }
        } else {
            // An empty list returns 0 without opening any connection.
            return 0L
        }
    }

    private companion object {
        const val PAGE_SIZE = 25
    }
}
