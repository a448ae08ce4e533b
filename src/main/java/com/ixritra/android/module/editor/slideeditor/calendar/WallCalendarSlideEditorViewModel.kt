/*
 * Builds and saves the pages of a wall calendar editor on top of the shared calendar slide editor.
 * Each page is a CalendarPrint whose template slide is picked from the calendar layout asset by
 * page position and photo count. buildCalendarPrint fills that template with theme photos and
 * clipart on the first page, places the selected photos in order and keeps file data from the
 * previous print. saveProject writes each print's components back into the saved slide at the same
 * index, so prints and saved slides must stay in the same order.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import android.app.Application
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PrintBoxPhoto
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getSlideByComponentCount
import com.ixritra.android.data.model.setPhoto
import app.core.common.editor.ComponentHolder
import app.di2.AppComponent
import app.core.common.editor.EditorComponentImpl
import app.core.common.editor.InjectorModule
import dagger.internal.Preconditions

class WallCalendarSlideEditorViewModel(application: Application) :
    BaseCalendarSlideEditorViewModel(application) {

    /**
     * Injection runs in the constructor, so injected members are ready before any other method
     * runs; the editor component is cached in ComponentHolder and reused by later instances.
     */
    init {
        // Build the editor component once and reuse it afterwards
        var editorComponent = ComponentHolder.editorComponent
        if (editorComponent == null) {
            val appComponent = ComponentHolder.getAppComponent(application)
            val injectorModule = InjectorModule()
            // Dagger's check throws if the app component is null, before the editor component is
            // built from it.
            Preconditions.checkBuilderRequirement(appComponent, AppComponent::class.java)
            editorComponent = EditorComponentImpl(injectorModule, appComponent)
            ComponentHolder.editorComponent = editorComponent
        }
        editorComponent.inject(this)
    }

    /**
     * Copies the components of each calendar print into the saved slide at the same position.
     */
    override fun saveProject() {
        // Nothing is saved when projectSave or its slides are null; otherwise slide i gets a new
        // mutable list of the components of calendar print i.
        runTask {
            project.printboxProject.projectSave?.slides?.let { slides ->
                getCalendarEditorRepository().calendarPrints.forEachIndexed { index, calendarPrint ->
                    slides[index].components = calendarPrint.components.toMutableList()
                }
            }
        }
    }

    /**
     * Position 0 takes the first layout slide only for exactly one photo and otherwise returns
     * null. The last page takes the last slide for one or two photos, and otherwise the slide
     * whose component count equals the photo count. Other pages ask for photo count plus three, so
     * two photos on a middle page need a five-component slide.
     */
    override fun getSlideForComponentCount(
        selectedPhotosListSize: Int,
        imagePositionInCalendar: Int
    ): Slide? {
        return when (imagePositionInCalendar) {
            0 -> {
                if (selectedPhotosListSize + 1 == 2) {
                    getCalendarLayoutAsset().slides.first()
                } else {
                    null
                }
            }
            // With a single print this value is 0, and the earlier 0 branch wins.
            getCalendarPrintCount() - 1 -> {
                if (selectedPhotosListSize + 1 == 2
                    || selectedPhotosListSize == 2
                ) {
                    getCalendarLayoutAsset().slides.last()
                } else {
                    getCalendarLayoutAsset().getSlideByComponentCount(selectedPhotosListSize)
                }
            }
            else -> {
                getCalendarLayoutAsset().getSlideByComponentCount(selectedPhotosListSize + 3)
            }
        }
    }

    /**
     * Caption and page position carry over from the previous print, and position 0 is used when
     * there is none; a null template makes the method return null.
     */
    override fun buildCalendarPrint(
        selectedPhotosList: List<Photo>,
        calendarPrint: CalendarPrint?
    ): CalendarPrint? {
        val size = selectedPhotosList.size
        val captionText = calendarPrint?.captionText ?: ""
        val imagePositionInCalendar = calendarPrint?.imagePositionInCalendar ?: 0
        val templateSlide = getSlideForComponentCount(size, imagePositionInCalendar)

        val newCalendarPrint = templateSlide?.let {
            CalendarPrint(
                it.components,
                captionText,
                imagePositionInCalendar
            )
        }
        newCalendarPrint?.let {
            if (imagePositionInCalendar == 0) {
                // Only the first page matches image components by file data id and clipart by
                // asset id against the theme's additional fields; components without a match keep
                // their values.
                val additionalFields = project.printboxProject.themeJson?.additionalFields
                // Point image components at the theme photos they reference
                additionalFields?.assetsThemePhotoData?.let { assetsThemePhotoData ->
                    newCalendarPrint.imageTypeComponents
                        .filter { imageComponent -> imageComponent.fileData != null }
                        .forEach { imageComponent ->
                            val themePhotoData = assetsThemePhotoData.firstOrNull { data ->
                                data.id == imageComponent.fileData?.id
                            }
                            if (themePhotoData != null) {
                                // The photo gets the theme photo id and the theme URL with a
                                // thumbnail suffix, or a null URL when the theme entry has none.
                                imageComponent.photo = PrintBoxPhoto(
                                    themePhotoData.id!!,
                                    themePhotoData.url?.let { url -> url + "_thumb_300x300" }
                                )
                                imageComponent.photoId = themePhotoData.id!!
                            }
                        }
                }
                additionalFields?.assetsClipartData?.let { assetsClipartData ->
                    newCalendarPrint.clipartTypeComponents.forEach { clipartComponent ->
                        val clipartData = assetsClipartData.firstOrNull { data ->
                            data.id == clipartComponent.assetId
                        }
                        if (clipartData != null) {
                            clipartComponent.assetUrl = clipartData.url?.let { url -> url + "_thumb_300x300" }
                        }
                    }
                }
            }
            // Photos go in by index, so with three image components and two selected photos the
            // third component gets no new photo.
            newCalendarPrint.imageTypeComponents?.forEachIndexed { index, imageComponent ->
                if (index < selectedPhotosList.size) {
                    // The previous print's file data is copied after setPhoto, so when both apply,
                    // the copied fileData is what the component keeps.
                    imageComponent.setPhoto(
                        selectedPhotosList[index],
                        project.getEditorType(),
                        project.printboxProject.json!!
                    )
                }
                // Keep the file data of the component at the same position in the previous print
                calendarPrint?.imageTypeComponents?.getOrNull(index)?.let { previousComponent ->
                    imageComponent.fileData = previousComponent.fileData
                }
            }
            // The resolution check runs only after every image component has its photo and file
            // data.
            newCalendarPrint.checkIfImageComponentsAreHighResolution(project)
        }
        return newCalendarPrint
    }
}
