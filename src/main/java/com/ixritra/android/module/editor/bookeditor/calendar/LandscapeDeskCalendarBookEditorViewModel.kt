package com.ixritra.android.module.editor.bookeditor.calendar

import android.app.Application

import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.calendarStartingMonth
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getImageTypeComponents
import com.ixritra.android.data.model.setCaptionText
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.R

import app.kit.editor.utils.EditorUtils
import logging.Logger

/*
* Desk calendar book editor logic:
* Every slide becomes a print. The first slide is the front cover and the last one the back cover.
* Even slides, except the second to last, get a month caption; the other slides are photo pages.
* */
class LandscapeDeskCalendarBookEditorViewModel(application: Application) :
    BaseCalendarBookEditorViewModel(application) {

    override fun setSelectedPhotos(photos: List<Photo>?) {
        val slides = project.printboxProject.projectSave?.slides ?: run {
            // Processing stops after the error state is set.
            viewState.value = CalendarViewState.ERROR.apply { errorMessage = "ProjectSave slides list is null" }
            Logger.e("ProjectSave slides list is null")
            return
        }

        // With 28 slides, even indices 2 to 24 hold months, which gives 12.
        monthCount = (slides.size / 2) - 1 - 1

        val monthData = monthYearPairs

        var imagesTotal = 0
        val backCover = slides.size - 1
        // Starts at -1 because it is incremented before use, so the first month slide reads
        // monthData[0].
        var index2 = -1

        slides.forEachIndexed { index, slide ->
            val isSecondToLast = index == slides.size - 2
            // Index 0 is also even, but the when below gives it the front cover caption first.
            val hasOneImage = (index % 2) == 0 && !isSecondToLast
            val imageComponents = slide.getImageTypeComponents()
            // Photos fill image components in slide order, and imagesTotal carries the count from
            // one slide to the next.
            if (photos != null && imagesTotal < photos.size) {
                imageComponents.take(photos.size - imagesTotal).forEach {
                    it.setPhoto(photos[imagesTotal], getEditorType(project), project.printboxProject.json!!)
                    imagesTotal++
                }
            }

            var monthCaption = when (index) {
                0 -> {
                    EditorUtils.getStringRes(this, R.string.editor_front_cover) to ""
                }
                backCover -> {
                    EditorUtils.getStringRes(this, R.string.editor_back_cover) to ""
                }
                else -> {
                    if (hasOneImage) {
                        index2++
                        monthData[index2]
                    } else {
                        EditorUtils.getStringRes(this, R.string.editor_photo) to ""
                    }
                }
            }

            val monthCaptionText =
                "${EditorUtils.firstOf(monthCaption)} ${EditorUtils.secondOf(monthCaption)}"
            monthLabels.add(monthCaptionText)
            // The caption is written into the slide's components as well as into the label list.
            slide.components.setCaptionText(monthCaption)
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

        val monthData = monthYearPairs

        // Advances only on captioned prints, so with 28 prints, indices 2, 4, ..., 24 take
        // monthData[0] to monthData[11].
        var index2 = 0

        calendarEditorRepository.prints.forEachIndexed { index, print ->
            val isLast = index == calendarEditorRepository.prints.size - 2
            // Month captions go on even prints from index 2, except the second to last one
            val shouldSetCaption = index >= 2 && (index % 2) == 0 && !isLast

            if (shouldSetCaption) {
                val monthYearPair = monthData[index2]
                val monthCaption =
                    "${EditorUtils.firstOf(monthYearPair)} ${EditorUtils.secondOf(monthYearPair)}"
                print.components.setCaptionText(monthYearPair)
                print.captionText = monthCaption
                monthLabels[index] = monthCaption

                index2++
            }

        }
        loadRecyclerViewItems()
    }

    override fun getCalendarPrintCount(): Int {
        return countPrints(calendarEditorRepository.prints, 0..0)
    }

    override fun saveProject() {
        saveProjectWith {
            project.printboxProject.projectSave?.slides?.let { slides ->
                // Every print, the front cover first, goes to its own slide
                calendarEditorRepository.prints.forEachIndexed { index, print ->
                    // Print k is slide k, as setSelectedPhotos builds them.
                    slides[index].components = print.components.toMutableList()
                }
            }
        }
    }

}
