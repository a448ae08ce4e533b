/*
 * Sends changed project attributes to the server and writes the returned JSON back onto the local
 * project on the main thread. The project turns the attribute map into request values, and the
 * repository call runs on the caller's dispatcher. Only a successful result with non-null data
 * reaches onResult.
 */
package com.ixritra.android.module.advancededitor

import com.google.gson.JsonObject
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.generateAttributeValuesToUpdate
import com.ixritra.android.data.model.parseCoverSlideAndContentSlide
import com.ixritra.android.data.model.parseSkinData
import com.ixritra.android.data.model.parseWorkspaceData
import com.ixritra.android.data.model.setAttributeValuesFromJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateProjectAttributes(
    model: EditorViewModel,
    attributes: Map<String, String>,
    onResult: (JsonObject?) -> Unit
) {
    val repository = model.projectEditingRepository
    // Throws if no user is signed in or the user has no token.
    val userToken = model.userRepository.currentUser?.token!!
    val project = model.project
    val result = repository.updateProjectAttributes(
        userToken,
        project,
        model.project.generateAttributeValuesToUpdate(attributes.toMutableMap())
    )
    withContext(Dispatchers.Main) {
        when (result) {
            is ApiResult.Success -> result.data?.let { jsonObject ->
                model.project.printboxProject.json?.let { json ->
                    json.parseCoverSlideAndContentSlide(jsonObject)
                    json.parseWorkspaceData(jsonObject)
                    json.parseSkinData(jsonObject)
                }
                model.project.setAttributeValuesFromJson(jsonObject)
                onResult(jsonObject as? JsonObject)
            }
            is ApiResult.Failure -> model.postErrorMessage(result.errors, false)
            // A loading result is posted as an error with no messages and without showing it.
            ApiResult.Loading -> model.postErrorMessage(null, false)
        }
    }
}
