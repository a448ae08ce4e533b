package com.ixritra.android.data.model

/**
 * One result handed through LiveData: a status (see [Status]), its data and an optional message.
 */
class Resource<T> @JvmOverloads constructor(
    @JvmField val status: Int,
    @JvmField val data: T? = null,
    @JvmField val message: String? = null
) {
    /** The status codes. */
    object Status {
        const val ERROR = 1
        const val SUCCESS = 2
        const val LOADING = 3
    }
}
