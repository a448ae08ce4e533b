/*
 * Bundles the project id, an optional voucher code and mode flags into one Serializable value.
 */
package com.ixritra.android.module.advancededitor.editorconfig

import java.io.Serializable

data class EditorParams(
    val projectId: String,
    val voucherCode: String? = null,
    val isNewProject: Boolean,
    val isPreviewMode: Boolean = false,
    val isFixProjectMode: Boolean = false
) : Serializable
