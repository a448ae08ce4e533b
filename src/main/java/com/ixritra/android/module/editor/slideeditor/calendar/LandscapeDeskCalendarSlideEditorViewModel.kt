/*
 * Maps the landscape desk calendar's prints onto the project's saved slides: print i is stored in
 * slide i - 1, and print 0 is never written. saveProject copies each print's components into its
 * slide inside runSaveTask. printSlides and getSlideForComponentCount apply the same shift when
 * reading. buildCalendarPrint rebuilds a print from a slide layout and a photo list, carrying over
 * the caption, the file data of each image and the caption texts from the previous print.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import android.app.Application
import app.core.common.editor.ComponentHolder
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getCaptionText
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getSlideByPosition
import com.ixritra.android.data.model.setCaptionText
import com.ixritra.android.data.model.setPhoto

class LandscapeDeskCalendarSlideEditorViewModel(application: Application) : BaseCalendarSlideEditorViewModel(application) {

    init {
        ComponentHolder.getComponent(application).inject(this)
    }

    override fun saveProject() {
        runSaveTask {
            project.printboxProject.projectSave?.slides?.let { slidesList ->
                var slidesPos = 0
                calendarEditorRepository.calendarPrints.forEachIndexed { index, print ->
                    if (index != 0) {
                        slidesPos = index - 1
                        // For example, print 3 is written to slide 2.
                        slidesList[slidesPos].components = print.components.toMutableList()
                    }
                }
            }
        }
    }

    /** Print 0 stands before the slides and is never saved (see saveProject): print i is slide i - 1. */
    override fun printSlides(slides: List<Slide>): List<Slide?> = listOf(null) + slides

    override fun getSlideForComponentCount(componentSize: Int, pos: Int): Slide? {
        return getSlideByPosition(calendarLayoutAsset, pos - 1) // print pos is slide pos - 1 (see saveProject)
    }

    override fun buildCalendarPrint(photoList: List<Photo>, oldCalendarPrint: CalendarPrint?): CalendarPrint? {
        val photoSize = photoList.size
        val components = oldCalendarPrint?.components
        // Caption texts are read only when an old print with components exists; otherwise null is
        // passed to setCaptionText below.
        val captions = if (oldCalendarPrint != null && components != null) components.getCaptionText() else null
        val caption = oldCalendarPrint?.captionText ?: ""
        // With no old print, position 0 is used, which getSlideForComponentCount looks up as slide
        // position -1.
        val slidePos = oldCalendarPrint?.imagePositionInCalendar ?: 0

        val slideForPrint = getSlideForComponentCount(photoSize, slidePos)
        // If no slide layout is found, newPrint is null, every later step is skipped and null is
        // returned.
        val newPrint = slideForPrint?.let {
            CalendarPrint(
                it.components,
                caption,
                slidePos
            )
        }

        var photoPos = 0

        // Photos fill the image components in order. With two photos on a three-image layout, the
        // third component gets no new photo but still takes the old component's file data, if
        // there is one.
        newPrint?.imageTypeComponents?.forEach { component ->
            if (photoPos < photoSize) {
                component.setPhoto(photoList[photoPos], project.getEditorType(), project.printboxProject.json!!)
            }
            (oldCalendarPrint?.imageTypeComponents?.getOrNull(photoPos))?.let { oldComponent ->
                component.fileData = oldComponent.fileData
            }
            photoPos++
        }

        newPrint?.components?.let { newComponents ->
            newComponents.setCaptionText(captions)
        }

        // Runs after all photos are set, so the resolution check covers the final images.
        newPrint?.checkIfImageComponentsAreHighResolution(project)
        return newPrint
    }
}
