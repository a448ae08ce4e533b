package com.ixritra.android.data.repository

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ProjectSave
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.assignNewIds
import com.ixritra.android.data.model.createCustomGsonParserForSlideComponentTypes
import com.ixritra.android.data.model.resolveSlideComponentType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Load the ProjectSave object from JSON and rehydrate it.
 *
 * Also loads the theme, block theme and cover theme layouts when their URLs are set.
 * Returns null when the save JSON could not be fetched.
 */
internal suspend fun ProjectEditingRepository.getProjectSaveWithSlides(
    printboxProject: PrintboxProject,
    project: Project,
    saveUrl: String
): Unit? = coroutineScope {

    // All fetches start at once. coroutineScope waits for all of them, and a fetch that throws
    // cancels the rest and fails the whole call.
    val themeJsonTask = printboxProject.themeJsonUrl?.let { url ->
        async { projectApi.fetchUrl(url) }
    }
    val blockThemeJsonTask = printboxProject.blockThemeJsonUrl?.let { url ->
        async { projectApi.fetchUrl(url) }
    }
    val coverThemeJsonTask = printboxProject.coverThemeJsonUrl?.let { url ->
        async { projectApi.fetchUrl(url) }
    }

    val projectSaveTask = async { projectApi.fetchUrl(saveUrl) }

    // Once all tasks have finished update the model
    themeJsonTask?.await()?.let { jsonElement ->
        printboxProject.themeJson = rehydrateLayoutAsset(
            json = jsonElement,
            type = LayoutAsset.SLIDE
        )
    }

    blockThemeJsonTask?.await()?.let { jsonElement ->
        printboxProject.blockThemeJson = rehydrateLayoutAsset(
            json = jsonElement,
            type = LayoutAsset.SLIDE
        )
    }

    // The cover theme is stored with FRONT_COVER, while the theme and block theme use SLIDE.
    coverThemeJsonTask?.await()?.let { jsonElement ->
        printboxProject.coverThemeJson = rehydrateLayoutAsset(
            json = jsonElement,
            type = LayoutAsset.FRONT_COVER
        )
    }

    // Runs after the theme assets are stored, so they stay set even when the save fetch returns
    // null. The function then returns null, and Unit otherwise.
    projectSaveTask.await()?.let { jsonElement ->
        val projectSave = Gson().fromJson(jsonElement, ProjectSave::class.java)
        // Slides are parsed one by one so their components get their concrete types
        val slidesJsonArray = jsonElement.asJsonObject.getAsJsonArray("slides")
        // Without a "slides" array, the slides from the plain Gson parse above are kept as they
        // are.
        if (slidesJsonArray != null) {
            val slides = mutableListOf<Slide>()
            slidesJsonArray.forEach { slideElement ->
                val slide = Gson().fromJson(slideElement, Slide::class.java)
                // Every slide must carry a "components" array, or this line throws.
                val componentsJsonArray = slideElement.asJsonObject.get("components").asJsonArray
                slide.components = mutableListOf()
                componentsJsonArray.forEach { componentElement ->
                    val component = componentElement.resolveSlideComponentType()
                    slide.components.add(component)
                }
                slides.add(slide)
            }
            projectSave.slides = slides
        }
        project.printboxProject.projectSave = projectSave
    }
}

internal fun rehydrateLayoutAsset(json: JsonElement, type: Int): LayoutAsset {
    // Parse LayoutAsset and its components
    // Custom parser for the slide component types found in the JSON
    val gson = json.createCustomGsonParserForSlideComponentTypes()
    return gson.fromJson(json, LayoutAsset::class.java).apply {
        this.type = type
        assignNewIds()
    }
}
