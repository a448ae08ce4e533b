/*
 * Receives the Retrofit response for a project's theme and passes the parsed skin of the first
 * returned project to a callback as (data, error).
 */
package com.ixritra.android.data.api

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.ixritra.android.data.model.parseSkinData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ThemePrintboxProjectCallback(
    val api: ProjectApi,
    val callback: (data: ProjectApi.ThemeChangeCallbackData?, error: String?) -> Unit
) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, t: Throwable?) {
        Logger.error(t, t?.message ?: "Error getting project themes")
        callback(null, t?.message ?: "Error getting project themes")
    }

    override fun onResponse(
        call: Call<JsonElement>?,
        response: Response<JsonElement>?
    ) {
        val body = response?.body()
        if (body != null) {
            // The first element of the returned array is the project
            val json = body.asJsonArray.firstOrNull()
            if (json != null) {
                val responseData = ProjectApi.ThemeChangeCallbackData().apply {
                    when {
                        // A missing or JSON null skin leaves skin at its default, and the callback
                        // still receives the data object.
                        json.asJsonObject.has("skin") && json.asJsonObject["skin"] !is JsonNull -> {
                            skin = json.asJsonObject.get("skin").asJsonObject.parseSkinData()
                        }
                    }
                }
                // The callback runs in a GlobalScope coroutine, not on the thread that delivered
                // the response; if it throws, the handler calls it again with (null, message).
                GlobalScope.launch(
                    CoroutineExceptionHandler { _, throwable ->
                        callback(null, throwable.message)
                    }
                ) {
                    callback(responseData, null)
                }
                return
            }
        }
        callback(null, null)
    }
}
