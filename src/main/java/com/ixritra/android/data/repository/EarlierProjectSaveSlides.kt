/*
 * Fetches up to four JSON documents side by side in one coroutine scope: one from jsonUrl, and one
 * each from the project's block theme, cover theme and theme urls. Each fetch turns any exception
 * into null. Once all four are awaited, the results are written onto the project: the cover slide,
 * a content slide built from whichever block documents arrived, and the configuration. A missing
 * or failed document leaves its field as it was.
 */
package com.ixritra.android.data.repository

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.ixritra.android.data.model.Configuration
import com.ixritra.android.data.model.ContentSlide
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.util.getWholeDataFromUrl
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import unnamed.GeneralUtils

/**
 * The earlier version's reading of a project save's slides, moved here unchanged from
 * ProjectEditingRepository.getProjectSaveWithSlides. It fills coverSlide, contentSlide and
 * configuration, which this version's PrintboxProject no longer has, so it stays out of the build;
 * getProjectSaveWithSlides in loadProjectSave.kt does this job now.
 */
internal suspend fun loadEarlierProjectSaveSlides(printboxProject: PrintboxProject, jsonUrl: String) {
        // Each stays null when its url is absent, so awaiting it below yields null without any
        // fetch.
        var coverSlideDeferred: Deferred<JsonElement?>? = null
        var block1Deferred: Deferred<JsonElement?>? = null
        var block2Deferred: Deferred<JsonElement?>? = null
        var endLabelDeferred: Deferred<JsonElement?>? = null

        coroutineScope {
            // An empty jsonUrl skips the cover fetch entirely.
            coverSlideDeferred =
                if (jsonUrl.isNotEmpty())
                    async {
                        try {
                            getWholeDataFromUrl(
                                jsonUrl
                            )
                        } catch (e: Exception) {
                            null
                        }
                    }
                else null
            block1Deferred =
                if (printboxProject.blockThemeJsonUrl != null) async {

                    try {
                        getWholeDataFromUrl(
                            printboxProject.blockThemeJsonUrl!!
                        )
                    } catch (e: Exception) {
                        null
                    }
                }
                else null
            // Fetched only when there is no block theme url, so the cover theme document then
            // stands in as the block source.
            block2Deferred =
                if (printboxProject.blockThemeJsonUrl == null && printboxProject.coverThemeJsonUrl != null)
                    async {
                        try {
                            getWholeDataFromUrl(
                                printboxProject.coverThemeJsonUrl!!
                            )
                        } catch (e: Exception) {
                            null
                        }
                    }
                else null
            endLabelDeferred =
                if (printboxProject.themeJsonUrl != null)
                    async {
                        try {
                            getWholeDataFromUrl(
                                printboxProject.themeJsonUrl!!
                            )
                        } catch (e: Exception) {
                            null
                        }
                    }
                else null

            // The fetches already run concurrently before these awaits, and the scope returns only
            // after every one of them finishes.
            val coverSlideJson = coverSlideDeferred?.await()
            val block1Json = block1Deferred?.await()
            val block2Json = block2Deferred?.await()
            val endLabelJson = endLabelDeferred?.await()

            printboxProject.apply {
                coverSlideJson?.let { cover ->
                    val cSlides = cover.asJsonObject.getAsJsonArray("slides")

                    // A cover document whose slides array is empty leaves coverSlide unchanged.
                    if (cSlides.size() > 0) {
                        coverSlide = GeneralUtils.jsonToCoverSlide(cSlides[0].asJsonObject)
                    }
                }

                when {
                    // block1 comes from the block theme document as a whole, and block2 from the
                    // first slide of the cover theme document.
                    block1Json != null && block2Json != null -> {
                        contentSlide = ContentSlide().also {
                            it.block1 = GeneralUtils.jsonToContentSlide(
                                block1Json.asJsonObject
                            ).block1

                            val slides = block2Json.asJsonObject["slides"].asJsonArray
                            if (slides.size() > 0) it.block2 = GeneralUtils.jsonToContentSlide(
                                slides[0].asJsonObject
                            ).block1
                        }
                    }
                    block1Json != null -> {
                        // Unlike the cover theme document, the block theme document is parsed as a
                        // ContentSlide directly, not through a slides array.
                        contentSlide = Gson().fromJson(
                            block1Json.toString(), ContentSlide::class.java
                        )
                    }
                    block2Json != null -> {
                        // If this slides array is empty, contentSlide keeps its earlier value.
                        val slides = block2Json.asJsonObject["slides"].asJsonArray
                        if (slides.size() > 0) {
                            contentSlide = ContentSlide().also {
                                it.block1 = GeneralUtils.jsonToContentSlide(
                                    slides[0].asJsonObject
                                ).block1
                            }
                        }
                    }
                }

                endLabelJson?.let {
                    // Parsed straight from the JsonElement, with no string step in between.
                    configuration = Gson().fromJson(it, Configuration::class.java)
                }
            }
        }
}
