/*
 * Groups request settings where only currency and store lack defaults and must be supplied.
 */
package com.ixritra.android.data.model

data class PrintBoxPhotoRequestHeader(
        val language: String = "en",
        val currency: String,
        val store: String,
        val version: String = "v5",
        val contentType: String = "application/json",
        val editorType: String = "mobile"
        )
