package com.ixritra.android.data.api

/**
 * Generic class that holds a successful value or error.
 */
sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()
    /**
     * Every Failure field is optional, so a failure may carry no message, code or cause.
     */
    data class Failure(
            val errors: String?,
            val errorCode: Int? = null,
            val rawException: Throwable? = null,
    ) : ApiResponse<Nothing>()

    object EmptyResult : ApiResponse<Nothing>()
}
