/*
 * Rebuilds the editor's slides from a project and then writes calendar month captions. Photos on
 * the current slides, plus tray photos in closest-slide mode, are gathered before the slides are
 * cleared, so they carry over into the reload. Caption and quantity changes apply only when the
 * editor repository is a template slide repository, and their update events are posted to the main
 * looper. Both getters read the view model on each access.
 */
package editor2

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.CalendarLabelComponent
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.addThemeAdditionalFieldsToProjectSave
import com.ixritra.android.data.model.resetCrop
import com.ixritra.android.data.model.setCaptionText
import com.ixritra.android.data.model.userPhotos
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.slides.NonBookClosestSlideRepository
import app.slides.NonBookTemplateSlideRepository
import app.slides.PhotoTray
import app.slides.SlideEditor
import extensions.toCalendar
import java.util.Calendar
import java.util.Locale

/**
 * Handles the flow of loading a project for editing:
 * 1. Collecting photos from old slides
 * 2. Adding tray photos for closest-slide repositories
 * 3. Resetting photo crops
 * 4. Re-initializing slide repositories (aspect ratios, slide loading)
 * 5. Computing calendar label captions
 */
class ProjectEditController(val viewModel: EditorViewModel) {

    val project: Project get() = viewModel.project

    val editorState: SlideEditor get() = viewModel.editorDataRepository

    fun loadProject(project: Project) {
        val slides = editorState.slides
        // Copied into a mutable list so that tray photos can be appended.
        val allPhotos = ArrayList(slides.flatMap { it.userPhotos })

        // If the current mode is CSR, then add all user uploaded photos to this project
        val csr = editorState is NonBookClosestSlideRepository
        if (csr && viewModel.photoTray.photos.isNotEmpty()) {
            val photoTray = viewModel.photoTray
            allPhotos.addAll(photoTray.photos)
            // After adding the photos from tray, clear the tray photos
            photoTray.photos.clear()
            // The tray is cleared first, so this event carries the same list, now empty.
            photoTray.trayEvents.value = PhotoTray.TrayEvent.TraysInitSuccess(photoTray.photos)
        }

        // Crops are reset on every gathered photo, tray photos included, before the slides are
        // reloaded.
        allPhotos.forEach { it.resetCrop() }
        editorState.initAspectRatios(project)
        val printboxProject = project.printboxProject
        editorState.slides.clear()
        (printboxProject.projectSave?.slides as? MutableList)?.clear()
        printboxProject.addThemeAdditionalFieldsToProjectSave()
        viewModel.processEditorViewAction(EditorAction.ProjectAction.GetFonts)
        // The photos gathered above are handed back here, because both slide lists were just
        // emptied.
        editorState.loadSlides(project, allPhotos)
        // This runs after loading because it captions the newly loaded slides.
        applyCalendarCaptions()
    }

    /**
     * For calendar projects, sets the month/year caption on the date label components
     * of each slide.
     *
     * Computes 12 consecutive months starting from the current starting month,
     * then sets each slide's CalendarLabelComponent caption accordingly.
     */
    fun applyCalendarCaptions() {
        val csr = editorState as? NonBookTemplateSlideRepository ?: return
        val productRepo = viewModel.productAttributeRepository
        val monthYearList: MutableList<Pair<String, String>> = ArrayList()
        // This reads the view model's current project, not the argument passed to loadProject.
        val firstMonth = productRepo.findStartingMonth(project)
        // A missing starting month or id leaves the list empty, so no caption or event follows.
        val cal = firstMonth?.id?.let { monthId ->
            monthId.toCalendar()
        }
        if (cal != null) {
            val calendarList: MutableList<Calendar> = ArrayList()
            var yearIncrement = 0
            for (n in 0..11) {
                val newCal = Calendar.getInstance()
                // The day is pinned to 1 so that a current day such as 31 cannot push a shorter
                // month into the next one.
                newCal[Calendar.DAY_OF_MONTH] = 1
                newCal[Calendar.MONTH] = cal[Calendar.MONTH]
                newCal[Calendar.YEAR] = cal[Calendar.YEAR]
                if (n < 12) {
                    // Calendar.add rolls the year over. Starting from November with n = 3 gives
                    // February of the next year.
                    newCal.add(Calendar.MONTH, n)
                } else {
                    if (n % 12 == 0) {
                        yearIncrement++
                    }
                    newCal.add(Calendar.YEAR, yearIncrement)
                    newCal.add(Calendar.MONTH, n - 12 * yearIncrement)
                }
                calendarList.add(newCal)
            }
            for (calendar in calendarList) {
                // Month names are always English long names, whatever the device locale.
                val monthText: String = calendar.getDisplayName(
                    Calendar.MONTH,
                    Calendar.LONG,
                    Locale.ENGLISH
                )
                val year = java.lang.String.valueOf(calendar[Calendar.YEAR])
                monthYearList.add(Pair(monthText, year))
            }
        }
        if (monthYearList.isNotEmpty()) {
            // Captions go only to slides holding a calendar label, in slide order. The first such
            // slide gets the starting month.
            val calendarSlides = csr.slides.filter { slide ->
                slide.components.any { it is CalendarLabelComponent }
            }
            var index = 0
            for (slide in calendarSlides) {
                // Calendar slides beyond the twelfth keep their existing captions.
                if (index < monthYearList.size) {
                    slide.components.setCaptionText(monthYearList.get(index))
                    index++
                }
            }
            val updateEvent = SlideEditor.SlideEvent.UpdateAllSlidesSuccess(csr.slides)
            Handler(Looper.getMainLooper()).post { csr.events.value = updateEvent }
        }
    }

    fun setSlideQuantity(position: Int, quantity: Int) {
        val templateRepo = editorState as? NonBookTemplateSlideRepository ?: return
        // An out-of-range position changes nothing, but the quantity event is still posted for it.
        templateRepo.slides.getOrNull(position)?.quantity = quantity
        val quantityEvent = SlideEditor.SlideEvent.SlidePositionEvent.UpdateQuantity(position)
        Handler(Looper.getMainLooper()).post { templateRepo.events.value = quantityEvent }
    }
}
