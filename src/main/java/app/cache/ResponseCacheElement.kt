/*
 * Carries an OkHttp response in an Apollo execution context under one shared key. It keeps only a
 * copy without the body, and the same holds for its cache and network responses, all the way down.
 */
package app.cache

import com.apollographql.apollo.api.ExecutionContext
import okhttp3.Response

class ResponseCacheElement(response: Response) : ExecutionContext.Element {

  val response: Response

  init {
    this.response = stripResponse(response)
  }

  override val key = KEY

  class Key : ExecutionContext.Key<ResponseCacheElement>

  companion object {
    val KEY = Key()

    /** Returns a response that strips potentially large buffers from [response]. */
    fun stripResponse(response: Response): Response {
      return response.newBuilder()
        .body(null)
        .cacheResponse(response.cacheResponse?.let(::stripResponse))
        .networkResponse(response.networkResponse?.let(::stripResponse))
        .build()
    }
  }
}
