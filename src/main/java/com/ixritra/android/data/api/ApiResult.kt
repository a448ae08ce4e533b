package com.ixritra.android.data.api

/**
 * Generic class that holds a successful value or error.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    /**
     * Every Failure field is optional, so a failure may carry no message, code or cause.
     */
    data class Failure(
            val errors: String? = null,
            val errorCode: Int? = null,
            val rawException: Throwable? = null,
    ) : ApiResult<Nothing>()

    object Loading : ApiResult<Nothing>()
}
