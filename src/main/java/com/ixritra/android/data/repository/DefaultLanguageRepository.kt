/*
 * Loads the language list and maps the HTTP response into an ApiResult. A success carries the
 * body, and an error response carries its body text and status code. Anything thrown is reported
 * to the crash reporter and returned as a Failure.
 */
package com.ixritra.android.data.repository

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.LanguagesApi
import crash.CrashReporter
import app.di3.SuspendingLoader

class DefaultLanguageRepository(private val languageApi: LanguagesApi) : SuspendingLoader {

    override suspend fun load(): ApiResult<Any?> = try {
        val result = languageApi.getLanguages()
        if (result.isSuccessful()) {
            ApiResult.Success(result.body())
        } else {
            // A failed response with no error body returns Loading, not Failure, so callers see no
            // error for it.
            val errorBody = result.errorBody()
                ?: return ApiResult.Loading
            ApiResult.Failure(
                errors = errorBody.string(),
                errorCode = result.code(),
                rawException = null,
            )
        }
    } catch (e: Throwable) {
        CrashReporter.getInstance().recordException(Exception(e.message))
        ApiResult.Failure(errors = e.message, rawException = e)
    }
}
