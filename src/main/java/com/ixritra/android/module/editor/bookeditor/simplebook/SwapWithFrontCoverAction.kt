/*
 * Swaps photos between the first image components of two pages when invoked as a three-argument
 * function. The target page takes photoSwapTo and the source page takes photoSwapFrom, both
 * without a spine. The context argument is unused. The result is null when the source page has no
 * image component.
 */
package com.ixritra.android.module.editor.bookeditor.simplebook

import android.content.Context
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.firstImageComponent
import com.ixritra.android.data.model.setPhoto
import app.editor.project.helper.IntentHelper

class SwapWithFrontCoverAction(
    private val targetPage: Page,
    private val project: Project,
    private val sourcePage: Page
) :
    Function3<Context, Photo, Photo, Unit?> {
    override operator fun invoke(contextVal : Context, photoSwapFrom : Photo, photoSwapTo : Photo) : Unit? {
        targetPage.firstImageComponent
            ?.setPhoto(photoSwapTo, project.editorType, IntentHelper.getPrintboxProjectId(project), true)
        return sourcePage.firstImageComponent
            ?.setPhoto(photoSwapFrom, project.editorType, IntentHelper.getPrintboxProjectId(project), true)
    }
}
