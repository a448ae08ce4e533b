package com.ixritra.android.page.cart

import com.google.gson.i_2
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
) : Function2<Project, i_2, Any?> {

    override fun invoke(localProject: Project, printboxProjectData: i_2): Any? = viewModel.run {
        val pbProjectData = localProject.printboxProject.json

        // Without local Printbox JSON the slide, workspace and skin parsing is skipped, but
        // attributes are still set.
        if (pbProjectData != null) {
            parseCoverSlideAndContentSlide(pbProjectData, printboxProjectData)
            parseWorkspaceData(pbProjectData, printboxProjectData)
            parseSkinData(pbProjectData, printboxProjectData)
        }

        localProject.setAttributeValuesFromJson(printboxProjectData)
        // Saving comes last, so the stored project holds both the parsed data and the attribute
        // values.
        projectListingRepository.saveProject(localProject)
    }
}
