package com.ixritra.android.module.editor.slideeditor.calendar

import android.app.Application
import android.content.Intent
import app.core.common.editor.ComponentHolder
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.data.repository.CalendarEditorRepository

class CalendarSlideEditorViewModel(application: Application) : BaseCalendarSlideEditorViewModel(application) {

    init {
        ComponentHolder.getComponent(application).inject(this)
    }

    override fun saveProject() {
        runSaveTask {
            project.printboxProject.projectSave?.slides?.let { slidesList ->
                val lastPageIndex = calendarEditorRepository.calendarPrints.size - 1

                val pre2LastPageIndex = lastPageIndex - 1
                val pre3LastPageIndex = lastPageIndex - 2

                // After the first two prints the slide position runs ahead of the print index;
                // the gap grows with every print except the last three
                var slidesOffset = 1

                // Kotlin's when takes the first matching branch, so indices 0 and 1 stay unshifted
                // even when a short list makes them also one of the last three. Example with 6
                // prints: indices 0..5 go to slides 0, 1, 3, 5, 6, 7.
                calendarEditorRepository.calendarPrints.forEachIndexed { index, print ->
                    var slidesPos = index
                    when (index) {
                        0 -> { }
                        1 -> { }
                        pre3LastPageIndex, pre2LastPageIndex, lastPageIndex -> {
                            slidesPos += slidesOffset
                        }
                        else -> {
                            slidesPos += slidesOffset
                            slidesOffset++
                        }
                    }
                    // Prints whose computed slide lies past the end of the slide list are not
                    // saved.
                    if (slidesPos < slidesList.size) {
                        slidesList[slidesPos].components = print.components.toMutableList()
                    }
                }
            }
        }
    }

    /** The slides of one component at most: the covers, the months' photos and the last pages (the month grids aside). */
    override fun printSlides(slides: List<com.ixritra.android.data.model.Slide>) = slides.filter { it.components.size <= 1 }

    /**
     * The pending component is looked up in the current print first, then in the one before (on
     * the last page, slidePosition is its right print and the one before its left print). The
     * position is bumped only on that fallback, so the edited print is written back to the slot it
     * came from. If neither print holds it, or it has no photo, nothing changes.
     */
    override fun onIntentReceived(uCropIntent: Intent) {
        var position = slidePosition
        var print = currentCalendarPrint
        (print.components.find {
            it.id == pendingReferenceKey
        } ?: calendarEditorRepository.calendarPrints.getOrNull(position - 1)?.let {
            print = it
            position--
            it.components.find { nextComponent -> nextComponent.id == pendingReferenceKey }
        })?.let { component ->
            if (component is ImageComponent) {
                component.photo?.let { photo ->
                    component.photo = photo.convertToPhonePhoto()
                        .updateEditedPhoto(uCropIntent, cropOptions)

                    component.updateImageRectAndRotation(uCropIntent, project.getEditorType())

                    print.components[componentIndex] = component
                    print.checkIfImageComponentsAreHighResolution(project)
                    setCalendarPrintAt(position, print)

                    // Sent only after the print has been stored, so observers see the updated
                    // photo.
                    calendarEditorRepository.notifyTransactionState(
                        state = CalendarEditorRepository.CalendarPrintTransactionState.PHOTO_UPDATE_COMPLETED
                    )
                }
            }
        }
    }
}
