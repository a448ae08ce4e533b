/*
 * Handles the Retrofit result of duplicating a project and reduces it to an (error, project)
 * callback. When the body holds a project, that project is marked CREATED and the status is saved
 * through ProjectApi before the result is read, and a failed status update ends the flow with its
 * error. processResult maps every other outcome: a null response, a successful body with or
 * without errors, an error body parsed with BaseApi's error deserializer, or the raw error text
 * when parsing fails.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.type.MobileProjectStatus

import logging.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DuplicateProjectCallback(private val projectApi: ProjectApi, private val projectId: String, private val callback: (error: String?, printboxProject: PrintboxProject?) -> Unit) :
    Callback<com.ixritra.android.data.model.RestApiResponse<PrintboxProject>> {

    override fun onFailure(call: Call<com.ixritra.android.data.model.RestApiResponse<PrintboxProject>>, t: Throwable?) {
        Logger.d(exception = t, message =  t?.message ?: "Error duplicating project")
        // Attaches the project id to later crash reports for this failed copy.
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // The message is built from the throwable itself, not from its cause, and a null throwable
        // leaves both arguments null.
        callback( t?.let { AppUtils.getErrorMessage(projectApi.context, it) }, null)
    }

    override fun onResponse(call: Call<com.ixritra.android.data.model.RestApiResponse<PrintboxProject>>, response: Response<com.ixritra.android.data.model.RestApiResponse<PrintboxProject>>?) {

        // apply changes the status on the body's own data object, so the project that
        // processResult later returns already carries CREATED.
        val duppedProject = response?.body()?.data?.apply {
            mobileProjectStatus = MobileProjectStatus.CREATED
        }

        if( duppedProject != null ) {
            // If the status update fails, the caller gets its error and no project.
            projectApi.updateProjectStatus( Project(printboxProject = duppedProject)) { error: String? ->
                if( error != null )
                    callback( error, null )
                else
                    processResult( response)
            }
            return
        }

        processResult( response )
    }

    private fun processResult(response: Response<com.ixritra.android.data.model.RestApiResponse<PrintboxProject>>?) {
        // The body is read once, up front, because an OkHttp response body can be consumed only
        // one time; on a successful response it is null.
        val errorMessage = response?.errorBody()?.string()

        when {
            response == null ->
                callback(null, null)
            response.isSuccessful -> {
                val body = response.body()
                val errors = body?.errors
                when {
                    body == null -> callback(null, null)
                    // A successful HTTP status can still carry API errors in the body, and those
                    // errors take precedence over any data.
                    errors != null -> callback(errors, null)
                    else -> callback(null, body.data)
                }
            }
            errorMessage != null -> {
                try {
                    val gson =
                        GsonBuilder().apply {
                            // BaseApi.ErrorDeserializer is registered for the raw RestApiResponse
                            // type, so the error body is read through it and not through Gson's
                            // default mapping.
                            registerTypeAdapter(com.ixritra.android.data.model.RestApiResponse::class.java, BaseApi.ErrorDeserializer())
                        }.create()

                    // Text that is not a JSON object throws here, which moves the flow to the
                    // raw-text fallback in the catch block.
                    val jse = JsonParser().parse( errorMessage ).asJsonObject
                    Logger.info( jse.toString() )
                    callback(gson.fromJson(jse, com.ixritra.android.data.model.RestApiResponse::class.java).errors, null)
                } catch (e: Exception) {
                    val url = response.raw().networkResponse?.request?.url?.toString()
                    Logger.d(e, "Failed to deserialize error body string. \nUrl: $url\nError returned: $errorMessage")
                    // When the request URL is known, it becomes the exception message and a custom
                    // crash key, and the raw body is kept as the cause.
                    if( url != null ) {
                        val exception = Exception(url, Throwable(errorMessage))
                        FirebaseCrashlytics.getInstance().setCustomKey("api_function", url)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(Exception(errorMessage))
                    }
                    // The unparsed body text is passed on as the message; an empty body gives
                    // neither a message nor a project.
                    if( errorMessage.isNotEmpty() )
                        callback(errorMessage, null)
                    else
                        callback(null, null)
                }
            }
            else ->
                callback(null, null)
        }
    }

}
