/*
 * Sends a CleverTap editor_start event describing the project's product size and family, whether
 * the project is new or being edited, and the auto-crop choice.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.Project
import unnamed.GeneralUtils

internal fun AnalyticsManager.trackEditorStart(
    project: Project,
    isNewProject: Boolean,
    useAutoCrop: Boolean
) {

    // getProductSize is called once per field. A null result sends empty strings, while the
    // missing family fields below send the text "null" instead.
    val productId = GeneralUtils.getProductSize(project)?.productId ?: ""
    val productName = GeneralUtils.getProductSize(project)?.displayName ?: ""
    val sku = GeneralUtils.getProductSize(project)?.valueId ?: ""
    val familyId = project.printboxProject.productFamily.id ?: "null"
    val familyName = project.printboxProject.productFamily.displayName ?: "null"

    val editorMode = if (isNewProject) "new" else "edit"

    val editorStartParams = HashMap<String, Any>()
    editorStartParams["product_id"] = productId
    editorStartParams["product_name"] = productName
    editorStartParams["sku"] = sku
    editorStartParams["family_id"] = familyId
    editorStartParams["family_name"] = familyName.toString()
    editorStartParams["mode"] = editorMode
    // This is sent as the string "true" or "false", not as a boolean.
    editorStartParams["use_autocrop"] = useAutoCrop.toString()
    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("editor_start", editorStartParams)
}
