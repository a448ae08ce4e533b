/*
 * Builds the calendar prints of a desk calendar from project slides with at most one component,
 * relabels their months and writes them back to the slides on save. setSelectedPhotos must run
 * first: it fills prints and monthLabels in the same order, and setStartMonth and saveProject both
 * index into that list.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.app.Application

import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.calendarStartingMonth
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getImageComponentAtIndex
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.R

import app.kit.editor.utils.EditorUtils
import logging.Logger

/*
* Desk calendar book editor logic:
* Only slides with at most one component become prints: the front cover, the months,
* the front last page, the back last page and the back cover.

Logic before saving project:
* Prints after the first two are spread out over the slides, each month print one slide further than the one before.
* */

class DeskCalendarBookEditorViewModel(application: Application) :
    BaseCalendarBookEditorViewModel(application) {

    override fun setSelectedPhotos(photos: List<Photo>?) {
        // A null slide list is logged and treated as empty, so the view state still moves to the
        // month picker with no prints added.
        val slidesWithImageComponents =
            project.printboxProject.projectSave?.slides?.filter { it.components.size <= 1 }
                ?: run {
                    Logger.e("ProjectSave slides list is null")
                    listOf()
                }

        if (slidesWithImageComponents.isEmpty()) {
            Logger.e("No slides with image components")
        }

        // With 16 filtered slides monthCount is 13; indices 1 to 12 are months and 13 to 15 are
        // the closing pages.
        monthCount = slidesWithImageComponents.size - 3

        val monthData = monthYearPairs

        val numCaptionMonthCount = slidesWithImageComponents.size - 3
        val backCover = slidesWithImageComponents.size - 2
        val backCoverLastPage = slidesWithImageComponents.size - 1

        slidesWithImageComponents.forEachIndexed { index, slide ->
            if (photos != null && index < photos.size) {
                // Photo k goes into the first component of filtered slide k; when photos is null
                // no slide changes.
                getImageComponentAtIndex(slide.components, 0)
                    .setPhoto(photos[index], getEditorType(project), project.printboxProject.json!!)
            }

            // The first matching branch wins, so index 0 stays the front cover; index size - 2
            // takes the back last page text and size - 1 the back cover text.
            var monthCaption = when (index) {
                0 -> {
                    EditorUtils.getStringRes(this, R.string.editor_front_cover) to ""
                }
                numCaptionMonthCount -> {
                    EditorUtils.getStringRes(this, R.string.editor_front_last_page) to ""
                }
                backCover -> {
                    EditorUtils.getStringRes(this, R.string.editor_back_last_page) to ""
                }
                backCoverLastPage -> {
                    EditorUtils.getStringRes(this, R.string.editor_back_cover) to ""
                }
                else -> {
                    // Index k reads monthData[k - 1], so index 1 gets the first month.
                    monthData[index - 1]
                }
            }
            val monthCaptionText =
                "${EditorUtils.firstOf(monthCaption)} ${EditorUtils.secondOf(monthCaption)}"
            // Labels and prints grow together, so monthLabels[k] belongs to prints[k].
            monthLabels.add(monthCaptionText)
            calendarEditorRepository.prints.add(
                CalendarPrint(slide.components, monthCaptionText, index)
            )
        }

        calendarEditorRepository.onPrintsAdded()
        loadRecyclerViewItems()
        viewState.value = CalendarViewState.LOAD_MONTH_PICKER
    }

    override fun setStartMonth(calendarMonth: CalendarMonth) {
        project.printboxProject.productFamily.productSizes?.firstOrNull()
            ?.let { it.calendarStartingMonth = calendarMonth.id }
        calendarEditorRepository.setStartingMonth(calendarMonth)

        // Only month prints 1 until size - 3 are recaptioned, in place; the covers and closing
        // pages keep their captions.
        val monthData = monthYearPairs

        (1 until calendarEditorRepository.prints.size - 3).forEach { list ->
            val monthYearPair = monthData[list - 1]
            val monthCaption =
                "${EditorUtils.firstOf(monthYearPair)} ${EditorUtils.secondOf(monthYearPair)}"
            monthLabels[list] = monthCaption
            calendarEditorRepository.prints[list].captionText = monthCaption
        }
        loadRecyclerViewItems()
    }

    override fun saveProject() {
        saveProjectWith {
            project.printboxProject.projectSave?.slides?.let { slides ->
                val frontLastPage = calendarEditorRepository.prints.size - 3
                val backLastPage = calendarEditorRepository.prints.size - 2
                val backCover = calendarEditorRepository.prints.size - 1
                // spread counts the slides skipped so far: month print k (k of at least 2) goes to
                // slide 2k - 1 and then raises spread to k. With 16 prints, months go to slides 3,
                // 5, ..., 23 and the last three prints to 25, 26 and 27.
                var spread = 1

                calendarEditorRepository.prints.forEachIndexed { index, print ->
                    var slideIndex = index
                    if (index != 0 && index != 1) {
                        if (index == frontLastPage || index == backLastPage || index == backCover) {
                            slideIndex += spread
                        } else {
                            // Every month print moves the following prints one slide further
                            slideIndex += spread
                            spread++
                        }
                    }
                    // Slide indices past the end of the list are skipped, and slides never
                    // targeted, such as 2 and 4, keep their components.
                    if (slideIndex < slides.size) {
                        slides[slideIndex].components = print.components.toMutableList()
                    }
                }
            }
        }
    }

}
