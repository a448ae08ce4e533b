/*
 * Runs the wall calendar editor, where the first slide is a cover, the last slide is a last page,
 * and every slide in between is a month. setSelectedPhotos builds the editor state from the saved
 * slides. It attaches theme photo and clipart thumbnails, puts the picked photos into free image
 * slots, and appends one label and one CalendarPrint per slide to the repository. setStartMonth
 * later relabels only the month slides in place. saveProject copies each print's components back
 * into the saved slide with the same index.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.app.Application
import app.kit.editor.utils.EditorUtils
import app.kit.editor.utils.EditorUtils.formatPairEnd
import app.kit.editor.utils.EditorUtils.formatPairStart
import extensions.getString
import logging.Logger
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.calendarStartingMonth
import com.ixritra.android.data.model.PrintBoxPhoto
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.isThemePhoto
import com.ixritra.android.data.model.setCaptionText
import com.ixritra.android.data.model.setPhoto

class WallCalendarBookEditorViewModel(application: Application) : BaseCalendarBookEditorViewModel(application) {
    override fun setStartMonth(calendarMonth: CalendarMonth) {
        // Update starting month of the first product size
        currentProject().printboxProject.productFamily.productSizes?.firstOrNull()?.calendarStartingMonth = calendarMonth.id

        // Update list of month and year label, and labels that attached to photos
        calendarEditorRepository.setStartMonth(calendarMonth)

        val monthYearFrom = monthYearPairs
        // One is subtracted for the cover and one for the last page, so only month slides are
        // visited. With 14 prints, i runs from 1 to 12 and reads pairs 0 to 11. With fewer than
        // three prints the range is empty and nothing is relabelled.
        val lastIndex = calendarEditorRepository.calendarPrints.size - 1 - 1
        for (i in 1..lastIndex) {
            // Month slide i uses pair i - 1 because index 0 is the cover; the pairs are read after
            // the repository has taken the new start month.
            monthYearFrom[i - 1].let {
                val monthYear = (it.formatPairStart().plus(" ")).plus(it.formatPairEnd())
                monthLabels[i] = monthYear
                calendarEditorRepository.calendarPrints[i].apply {
                    // The component captions and the print's own captionText both get the new
                    // value, so they stay in step with monthLabels[i].
                    setCaptionText(components, it)
                    captionText = monthYear
                }
            }
        }

        // Update UI
        loadRecyclerViewItems()
    }

    override fun setSelectedPhotos(photos: List<Photo>?) {
        // Attach thumbnails of theme photos and cliparts
        val themePhotos = currentProject().printboxProject.themeJson?.additionalFields?.assetsThemePhotoData
        val cliparts = currentProject().printboxProject.themeJson?.additionalFields?.assetsClipartData

        // Null slides are logged and treated as an empty list, so the rest of the method still
        // runs, with no slides.
        val slides = currentProject().printboxProject.projectSave?.slides
            ?: run {
                Logger.logWarning("ProjectSave slides list is null")
                emptyList<Slide>()
            }

        themePhotos?.let { assets ->
            slides.forEach { slide ->
                slide.imageTypeComponents
                    .filter { it.fileData != null }
                    .forEach { component ->
                        val thumb = assets.find {
                            it.id == component.fileData?.id
                        }
                        thumb?.let {
                            // The thumbnail address is the asset url with a size suffix added; a
                            // null url leaves aspectUrl null.
                            val aspectUrl = it.url?.plus("_thumb_300x300")
                            val photo = PrintBoxPhoto(
                                id = it.id!!,
                                aspectUrl = aspectUrl
                            )
                            component.photo = photo
                            component.photoId = it.id!!
                        }
                    }
            }
        }

        cliparts?.let { assets ->
            slides.forEach { slide ->
                slide.clipartTypeComponents
                    .forEach { component ->
                        val thumb = assets.find {
                            it.id == component.assetId
                        }
                        thumb?.let {
                            component.assetUrl = it.url?.plus("_thumb_300x300")
                        }
                    }
            }
        }

        // Generate list date from startMonth value
        monthCount = slides.size - 1 - 1

        val monthYearFrom = monthYearPairs
        // Load slides data
        var photoIndex = 0
        // monthCount above leaves out the cover and last page, so 14 slides give 12. photoIndex
        // carries across slides, so photos fill free image slots in slide order. With 3 photos and
        // two free slots per slide, slide 0 gets photos 0 and 1, slide 1 gets photo 2, and later
        // slides keep their content.
        slides.forEachIndexed { index, slide ->
            val slideComponents = slide.imageTypeComponents
                .filter { !it.isThemePhoto() }
            photos?.let {
                if (photoIndex < it.size) {
                    for (component in slideComponents) {
                        if (photoIndex >= it.size) break
                        component.setPhoto(
                            photos[photoIndex],
                            currentProject().editorType,
                            currentProject().printboxProject.json!!
                        )
                        photoIndex++
                    }
                }
            }

            // Set caption label to the components and the calendar print
            val monthYear: Pair<String, String> =
                when (index) {
                    // When there is only one slide, the cover case is matched first, before the
                    // last-slide case.
                    0 -> {
                        // Cover slide
                        Pair(getString(R.string.editor_cover), "")
                    }
                    (slides.size - 1) -> {
                        // Last slide
                        Pair(getString(R.string.editor_last_page), "")
                    }
                    else -> {
                        // Months slides
                        monthYearFrom[index - 1]
                    }
                }
            val label = monthYear.formatPairStart().plus(" ").plus(monthYear.formatPairEnd())
            // Labels and prints are appended in slide order, so their positions match the slide
            // indexes that saveProject writes back to.
            monthLabels.add(label)
            setCaptionText(slide.components, monthYear)
            calendarEditorRepository.calendarPrints.add(CalendarPrint(slide.components, label, index))
        }

        // rebuild runs only after every print has been added; then the list is refreshed and the
        // month picker is requested.
        calendarEditorRepository.rebuild()
        loadRecyclerViewItems()

        viewState.value = CalendarViewState.LOAD_MONTH_PICKER
    }

    override fun saveProject() {
        performSave {
            // Nothing is written when projectSave or its slides are null.
            currentProject().printboxProject.projectSave?.slides?.let { slides ->
                calendarEditorRepository.calendarPrints.forEachIndexed { index, print ->
                    slides[index].components = EditorUtils.copyComponents(print.components)
                }
            }
        }
    }

}
