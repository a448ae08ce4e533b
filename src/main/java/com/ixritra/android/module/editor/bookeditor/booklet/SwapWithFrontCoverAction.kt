/*
 * Swaps photos between two pages: page's first image component takes photoSwapTo, and otherPage's
 * takes photoSwapFrom. The context is not used.
 */
package com.ixritra.android.module.editor.bookeditor.booklet

import android.content.Context
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.firstImageComponent
import com.ixritra.android.data.model.projectColorSpace
import com.ixritra.android.data.model.setPhoto

class SwapWithFrontCoverAction(
    val page: Page,
    val project: Project,
    val otherPage: Page
) : (Context, Photo, Photo) -> Unit? {
    override fun invoke(
        contextVal: Context,
        photoSwapFrom: Photo,
        photoSwapTo: Photo
    ): Unit? {
        page.firstImageComponent?.setPhoto(
            photoSwapTo,
            project.editorType,
            project.projectColorSpace,
            true
        )
        // Returns null when otherPage has no image component. If page has none, its set is skipped
        // and only otherPage changes.
        return otherPage.firstImageComponent?.setPhoto(
            photoSwapFrom,
            project.editorType,
            project.projectColorSpace,
            true
        )
    }

}
