/*
 * Adds two extensions to ProjectSave. One gives each non-theme image component its crop mode and
 * photo source. The other turns the save into a Gson tree, keeping nulls and dropping layouts, and
 * returns null on failure.
 */
@file:JvmName("ProjectSaveKt")

package com.ixritra.android.data.model

import app.ui2.AnnotationExclusionStrategy
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import logging.Logger
import crash.CrashReporter

/**
 * A component with no photo gets an empty source string.
 */
fun ProjectSave.createComponentCustomData() =
    slides?.forEach { it.nonThemeImageTypeComponents.forEach { it.customData = ComponentCustomData(it.getCropModeString(), it.photo?.getPhotoSourceString().orEmpty()) } }

fun ProjectSave.toSimplifiedJson(): JsonElement? =
    try {
        val gson = GsonBuilder()
                .serializeNulls()
                .addSerializationExclusionStrategy(AnnotationExclusionStrategy())
                .create()
        val result = gson.toJsonTree(this)
        result.asJsonObject.remove("layouts")
        result
    } catch (e: Exception) {
        CrashReporter.getInstance().logException(e)
        Logger.error(e, "${e.cause}")
        null
    }
