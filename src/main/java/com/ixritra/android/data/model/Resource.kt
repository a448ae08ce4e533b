package com.ixritra.android.data.model

/**
 * One result handed through LiveData: a status (see [Status]), its data and an optional message.
 */
class Resource<T> @JvmOverloads constructor(
    @JvmField val status: Int,
    @JvmField val data: T? = null,
    @JvmField val message: String? = null,
    /** What was thrown, for a result that ended in an exception. */
    @JvmField val exception: Throwable? = null
) {
    /** The status codes. */
    object Status {
        const val ERROR = 1
        const val SUCCESS = 2
        const val LOADING = 3
        /** A finished request (its data may still be missing), as the editors name success. */
        const val COMPLETE = SUCCESS
        /** A request that threw, with no answer from the server. */
        const val EXCEPTION = 4
    }
}
