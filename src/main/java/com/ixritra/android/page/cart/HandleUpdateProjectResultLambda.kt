/*
 * Merges fetched Printbox project JSON into a locally stored project and saves it. It is a
 * two-argument function so that ProcessUpdateProjectCartCoroutine can hand it to safeLet together
 * with the local project and the JSON. It reads repositories through the CartViewModel it was
 * built with.
 */
package com.ixritra.android.page.cart

import com.google.gson.JsonElement
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.parseCoverSlideAndContentSlide
import com.ixritra.android.data.model.parseWorkspaceData
import com.ixritra.android.data.model.parseSkinData
import com.ixritra.android.data.model.setAttributeValuesFromJson

/**
 * Here we parse the Printbox project data into the local project and save it.
 */
internal class HandleUpdateProjectResultLambda(
        private val viewModel: CartViewModel
) : Function2<Project, JsonElement, Any?> {

    /**
     * The result is the value of the last expression, which is whatever saveProject returns, typed
     * as Any?.
     */
    override fun invoke(localProject: Project, printboxProjectData: JsonElement): Any? = viewModel.run {
        val pbProjectData = localProject.printboxProject.json

        // When the local project has no Printbox JSON, the slide, workspace and skin parsing is
        // skipped, but attributes are still set and the project is still saved.
        if (pbProjectData != null) {
            pbProjectData.parseCoverSlideAndContentSlide(printboxProjectData)
            pbProjectData.parseWorkspaceData(printboxProjectData)
            pbProjectData.parseSkinData(printboxProjectData)
        }

        localProject.setAttributeValuesFromJson(printboxProjectData)
        // Saving comes after every mutation, so the stored copy holds both the parsed Printbox
        // data and the attribute values.
        projectListingRepository.saveProject(localProject)
    }
}
