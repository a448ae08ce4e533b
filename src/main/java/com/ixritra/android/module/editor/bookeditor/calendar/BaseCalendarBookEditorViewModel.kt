/*
 * Shared view model for calendar editors. It keeps the calendar prints, the chosen starting month
 * and the page geometry in an injected CalendarEditorRepository. Photo selection drives the flow:
 * onPhotosSelected requests starting months from homePageRepository, whose LiveData is observed
 * from init until onCleared. It then sets the starting month from the product size, rebuilds the
 * project save's slides from the theme and hands the photos to the subclass. Results reach the UI
 * as CalendarViewState values on viewState, set on the main thread. Download and upload queue
 * callbacks patch the image components of matching prints, and clearEditorState resets the
 * repository.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ixritra.android.util.setValueOnMainThread

import app.di3.ErrorEvent
import app.core.common.editor.ComponentHolder
import app.ui2.SingleLiveEvent as PhotosLiveData

import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.prepareForPrintboxUpload
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.repository.CalendarEditorRepository
import com.ixritra.android.data.repository.ProductAttributeRepository as HomePageRepository
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel

import java.util.Calendar
import java.util.Locale

import javax.inject.Inject


import extensions.toCalendar
import logging.Logger


abstract class BaseCalendarBookEditorViewModel(application: Application) : BaseBookEditorViewModel(application) {

    /**
     * Reading this forces workspaceWidth and workspaceHeight, whose initializers write margin and
     * pageHeight into the repository. The ratio itself is stored as the repository's pageWidth and
     * cached after the first read. A trim box 600 wide and 300 high gives 300 / 600 = 0.5.
     */
    val aspectRatio: Float by lazy {
        calendarEditorRepository.pageWidth = workspaceHeight / workspaceWidth
        calendarEditorRepository.pageWidth
    }

    /**
     * Takes the trim box width of the project's theme workspace, or 0 with an error log when any
     * link in that chain is null. The value is stored in the repository's margin before it is
     * returned.
     */
    private val workspaceWidth: Float by lazy {
        val margin = getProject().printboxProject.json?.let { project ->
            project.printboxThemeWorkspace?.let { themeWorkspace ->
                themeWorkspace.workspaceTrimBox?.let { workspaceTrimBox -> workspaceTrimBox.width }
            }
        } ?: 0F.also {
            Logger.error("Workspace width is null!")
        }

        calendarEditorRepository.margin = margin
        calendarEditorRepository.margin
    }
    /**
     * Same chain for the trim box height, stored in the repository's pageHeight, with 0 and an
     * error log when it is missing.
     */
    private val workspaceHeight: Float by lazy {
        val pageHeight = getProject().printboxProject.json?.let { project ->
            project.printboxThemeWorkspace?.let { themeWorkspace ->
                themeWorkspace.workspaceTrimBox?.let { workspaceTrimBox -> workspaceTrimBox.height }
            }
        } ?: 0F.also {
            Logger.error("Workspace height is null!")
        }

        calendarEditorRepository.pageHeight = pageHeight
        calendarEditorRepository.pageHeight
    }

    /**
     * Number of months getMonthYearPairs lists; with 0 it returns an empty list.
     */
    var monthCount: Int = 0
    var months: List<CalendarMonth> = emptyList()
    var monthLabels: MutableList<String> = mutableListOf()
    @Inject
    lateinit var calendarEditorRepository: CalendarEditorRepository

    /**
     * One-shot view events; the enum constants carry their payload in mutable fields that are set
     * just before each emission.
     */
    var viewState = PhotosLiveData<CalendarViewState>()

    abstract fun setSelectedPhotos(selectedPhotos: List<Photo>?)
    abstract fun setStartMonth(startMonth: CalendarMonth)
    // ----------- BASE VIEW MODEL IMPLEMENTATION --------------------------

    override fun getMinimumPhotoCount(): Int {
        // Falls back to 1 when there is no selected product size or it has no minimum.
        val productSize = getProject().printboxProject.productFamily.selectedProductSize
        return productSize?.minimumPhoto ?: 1
    }

    override fun getMaxMonthCount(): Int {
        return maxMonthCount
    }

    override fun updateCover() {
    }

    override fun getSpine(): Spine? {
        return null
    }

    override fun onSpineChanged(value: Boolean) {
        // Nothing
    }

    override fun getImageComponentSize(imageComponent: ImageComponent): Pair<Float, Float>? {
        return null
    }

    override fun onPhotosSelected(selectedPhotoIds: String?) {
        // The month request only starts here and completes later through monthsObserver.
        // updateStartingMonth, by contrast, sets the repository month right away from the product
        // size.
        loadStartingMonths()
        updateStartingMonth()
        // Transferring themes slides
        val finalSlideList = mutableListOf<Slide>()
        // The project save's slide list is rebuilt from deepCopy of each theme slide. With no
        // theme slides the list is empty, and with no projectSave nothing is assigned.
        getProject().printboxProject.themeJson?.slides?.forEach { slide: Slide ->
            val deepCopySlide = slide.deepCopy()
            finalSlideList.add(deepCopySlide)
        }
        getProject().printboxProject.projectSave?.slides = finalSlideList
        val selectedPhotos = getSelectedPhotos(selectedPhotoIds)

        // A null result from getSelectedPhotos leaves the subclass untouched and emits ERROR with
        // a message instead of starting the first upload.
        if (selectedPhotos != null)  {
            setSelectedPhotos(selectedPhotos)
            viewState.setValueOnMainThread(CalendarViewState.START_FIRST_IMAGE_UPLOAD)
        } else {
            val errorMessage = "Selected photos list is null"
            Logger.error(errorMessage)
            viewState.setValueOnMainThread(CalendarViewState.ERROR.apply { this.errorMessage = errorMessage })
        }
    }

    /**
     * Resets the month state the same way onPhotosSelected does, then passes null so the subclass
     * drops its selection.
     */
    override fun clearSelectedPhotos() {
        loadStartingMonths()
        updateStartingMonth()
        setSelectedPhotos(null)
    }

    override fun saveCalendarProject() {
        saveProject(calendarEditorRepository.calendarPrints)
    }

    // ----------- CALENDAR-SPECIFIC --------------------------

    val homePageRepository = HomePageRepository(application)

    /**
     * The observer was added with observeForever in init, so it must be removed here or the
     * repository's LiveData keeps holding a reference to this view model.
     */
    public override fun onCleared() {
        homePageRepository.calendarStartingMonths.removeObserver(monthsObserver)
        super.onCleared()
    }

    fun getCalendarName(): String {
        return calendarEditorRepository.calendarMonth.name
    }

    /**
     * Emits LOAD_RECYCLER_VIEW with the repository's prints, or ERROR when the list is empty.
     */
    fun loadRecyclerViewItems(){
        if(calendarEditorRepository.calendarPrints.isNotEmpty()){
            viewState.setValueOnMainThread(CalendarViewState.LOAD_RECYCLER_VIEW.apply { calendarPrintListData = calendarEditorRepository.calendarPrints })
        } else {
            viewState.setValueOnMainThread(CalendarViewState.ERROR.apply { errorMessage = "Error loading items" })
        }
    }

    /**
     * Only starts the request; the months arrive later through monthsObserver. The product family
     * id must be set, since the non-null assertion throws otherwise, and the language is fixed to
     * English.
     */
    fun loadStartingMonths(){
        val sessionId = getUserManager().getCurrentUser()?.printBoxSessionId
        if(sessionId != null){
            val productId = getProject().printboxProject.productFamily.id?.toLong()!!
            homePageRepository.getCalendarStartingMonthList(productId, sessionId, "en")
        } else {
            viewState.setValueOnMainThread(CalendarViewState.ERROR.apply { errorMessage = "Session id is null" })
        }
    }

    /**
     * Ignores null events and events already handled, but does not mark any event handled itself.
     * A status 2 event with null data emits ERROR and keeps the previous months.
     */
    private val monthsObserver = object : Observer<ErrorEvent<List<CalendarMonth>>?> {
        override fun onChanged(response: ErrorEvent<List<CalendarMonth>>?) {
            if (response == null || response.hasBeenHandled) return

            // Status 2 carries the loaded months, status 1 an error
            when (response.status) {
                2 -> {
                    this@BaseCalendarBookEditorViewModel.months = response.data ?: run {
                        viewState.setValueOnMainThread(CalendarViewState.ERROR)
                        return
                    }
                    viewState.setValueOnMainThread(CalendarViewState.HIDE_MONTH_PICKER_LOADER)
                }
                1 -> {
                    viewState.setValueOnMainThread(CalendarViewState.ERROR.apply { errorMessage = response.message })
                }
                else -> {
                    // Other statuses are ignored
                }
            }
        }
    }

    /**
     * Each constant is one shared instance, so a field set through apply stays on it for later
     * emissions until it is assigned again. An ERROR emitted without apply carries the last
     * message set on it.
     */
    enum class CalendarViewState(var errorMessage: String? = null, var calendarPrintListData: List<CalendarPrint>? = null, var calendarPrintPosition: Int? = null) {
        LOAD_RECYCLER_VIEW,
        LOAD_MONTH_PICKER,
        HIDE_MONTH_PICKER_LOADER,
        START_FIRST_IMAGE_UPLOAD,
        UPDATE_RECYCLER_VIEW_ITEM,
        ERROR
    }

    /**
     * Lists monthCount consecutive months from the repository's starting month as English month
     * name and year strings. Returns an empty list when the month id does not convert to a
     * Calendar.
     */
    fun getMonthYearPairs() : MutableList<Pair<String, String>>{
        // Get start date from repository
        val startDate = calendarEditorRepository.calendarMonth.id.toCalendar() ?: return mutableListOf()
        // Using calendar type instance, create a list of all suceeding months+years for choice
        val monthCount = monthCount
        val calendarStagingList = mutableListOf<Calendar>()
        // Creating a list of calendar objects following the amount of month choices & offsetting them by 12
        var offsetAdd = 0
        // Trace from March of year Y with monthCount 14. Indexes 0 to 11 add 0 to 11 months,
        // giving March Y to February Y+1. Index 12 raises offsetAdd to 1 and adds one year and 0
        // months, giving March Y+1. Index 13 adds one year and 1 month, giving April Y+1.
        for(index in 0 until monthCount){
            val month = Calendar.getInstance()
            // Day 1 is set first so that a current day such as the 31st cannot roll the date into
            // the next month once the month changes.
            month.set(Calendar.DAY_OF_MONTH, 1)
            month.set(Calendar.MONTH, startDate[Calendar.MONTH])
            month.set(Calendar.YEAR, startDate[Calendar.YEAR])
            // If offset of the loop count hasn't exceeded 12 we add the month offset.
            if(index in 0..11){
                month.add(Calendar.MONTH, index)
            } else {
                // offsetAdd grows once per further block of 12, so index minus 12 times offsetAdd
                // stays between 0 and 11.
                if((index % 12) == 0){
                    offsetAdd++
                }
                // if offset exceeds 12 then we add an year to the original date and
                // add the new month by reducing the exceeded offset.
                month.add(Calendar.YEAR, offsetAdd)
                month.add(Calendar.MONTH, (index - (12 * offsetAdd)))
            }
            calendarStagingList.add(month)
        }
        // Converting the calendar list to a pair list for future use.
        val calendarPairList = mutableListOf<Pair<String, String>>()
        calendarStagingList.forEach {
            val monthText: String = it.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
            val year: String = it[Calendar.YEAR].toString()
            calendarPairList.add(Pair(monthText, year))
        }
        return calendarPairList
    }

    /**
     * Builds a CalendarMonth named like "March Y" from the selected product size's starting month
     * id and pushes it to the repository. When the id is missing or does not convert, the
     * repository keeps its current month.
     */
    fun updateStartingMonth(){
        // Get the product size's calendar starting month
        val selectedProductSizeStartDate = getProject().printboxProject.productFamily.selectedProductSize?.calendarStartingMonthId
        val staringCalendarMonth = selectedProductSizeStartDate?.toCalendar()
        val month: String? = staringCalendarMonth?.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
        // Holds the text "null" when there is no parsed month, but it is only used under the
        // non-null check below.
        val year: String = staringCalendarMonth?.get(Calendar.YEAR).toString()
        // Push date to calendar repository
        if(staringCalendarMonth != null)
            calendarEditorRepository.updateCalendarMonth(CalendarMonth("$month $year", selectedProductSizeStartDate))
    }

    override fun getCalendarPrintCount() : Int {
        return countPrints(calendarEditorRepository.calendarPrints)
    }

    /**
     * Queues a snapshot list of the repository's selected photos for upload.
     */
    fun exportCalendarPrints(){
        uploadPhotos(photos = calendarEditorRepository.selectedPhotos.toList())
    }

    /**
     * Resets the editor state kept in the repository. The LiveData fields get new instances, so
     * observers attached to the old ones receive nothing further.
     */
    override fun clearEditorState() {
        calendarEditorRepository.pageWidth = 0F
        calendarEditorRepository.pageHeight = 0F
        calendarEditorRepository.margin = 0F
        calendarEditorRepository.calendarPrints = mutableListOf()
        calendarEditorRepository.calendarPrintsState = MutableLiveData()
        calendarEditorRepository.transactionState = MutableLiveData()
        calendarEditorRepository.selectedDownloadItems.clear()
        calendarEditorRepository.calendarMonth = CalendarMonth("", "")
        calendarEditorRepository.selectedPositions.clear()
    }

    /**
     * The project id is stored even when no project is found. Otherwise the repository receives
     * the project before setupProject runs.
     */
    override fun loadProjectById(projectId: String) {
        this.projectId = projectId
        projectRepository.getProjectById(projectId)?.run {
            calendarEditorRepository.project = this
            setupProject(this)
        }
    }

    override fun onDownloadQueueItemUpdated(downloadQueueItem: DownloadQueueItem) {
        val photoId = downloadQueueItem.itemId
        val calendarPrints = calendarEditorRepository.calendarPrints
        // Matches on the component's photo id; prints without a matching component emit nothing.
        calendarPrints.forEachIndexed { index, calendarPrint ->
            // Only the first matching component of each print is updated
            for (component in calendarPrint.imageTypeComponents) {
                val componentPhoto = component.photo
                if (componentPhoto?.id != photoId)
                    continue

                updateImageComponentWithDownloadQueueItemData(
                    component,
                    downloadQueueItem,
                    getProject()
                )

                // One update is emitted per matching print, carrying that print's index: the state is one
                // shared instance, so the index is set on the main thread as the update is emitted.
                Handler(Looper.getMainLooper()).post { viewState.value = CalendarViewState.UPDATE_RECYCLER_VIEW_ITEM.apply { calendarPrintPosition = index } }
                break
            }
        }
    }

    /**
     * This path matches on component.photoId rather than component.photo. Only the first matching
     * component in each print gets new FileData built from the Printbox file id, and no view state
     * is emitted.
     */
    override fun onUploadQueueItemUpdated(uploadQueueItem: UploadQueueItem) {
        val photoId = uploadQueueItem.itemId
        if (photoId == null) {
            val message = "UploadQueueItem PhotoId is missing, something went wrong." +
                    "This could potentially be caused by DownloadQueueItem conversion to" +
                    "UploadQueueItem to be problematic. Debug QueueManagerService."
            // The missing id is logged and no component is updated.
            Logger.error(message)
            return
        }
        for (calendarPrint in calendarEditorRepository.calendarPrints) {
            for (component in calendarPrint.imageTypeComponents) {
                if (component.photoId != photoId)
                    continue
                component.fileData =
                        prepareForPrintboxUpload(FileData(), uploadQueueItem.printboxFileId)
                break
            }
        }
    }

    override fun onRequestFailed(code: Int?, message: String?) {
        // Not Implemented
    }

    /**
     * Rechecks each print, then counts the components whose isHighResolution is false; null does
     * not count. Each print index with at least one such component is added to
     * lowResolutionPagePositions, skipping duplicates and never removing entries. For example,
     * prints with 2 and 0 such components return 2 and record index 0.
     */
    override fun countLowResolutionImages(): Int {
        var count = 0
        for ((calendarPrintIndex, calendarPrint) in calendarEditorRepository.calendarPrints.withIndex()) {
            calendarPrint.checkIfImageComponentsAreHighResolution(getProject())

            val imageComponentsCount = calendarPrint.imageTypeComponents
                .count { imageComponent ->
                    imageComponent.isHighResolution == false
                }
            if (imageComponentsCount > 0)
                if (!lowResolutionPagePositions.contains(calendarPrintIndex))
                    lowResolutionPagePositions.add(calendarPrintIndex)

            count += imageComponentsCount
        }

        return count
    }

    // ----------- PRIVATE --------------------------

    private val maxMonthCount = 12

    /**
     * Kotlin runs initializers in declaration order, so homePageRepository and monthsObserver are
     * already set here. Moving this block above them would pass observeForever an unset observer.
     */
    init {
        // Inject dependencies and start listening for the starting months
        ComponentHolder.getEditorComponent(application).inject(this)
        homePageRepository.calendarStartingMonths.observeForever(monthsObserver)
    }


    /* The calls of the calendar editors, under their names. */
    override fun getPhotoCount() = calendarEditorRepository.calendarPrints.size

    val monthYearPairs
        /**
         * The JvmName stops this getter from clashing on the JVM with the getMonthYearPairs
         * function declared above, since both would otherwise compile to the same method name.
         */
        @JvmName("monthYearPairsNow") get() = getMonthYearPairs()

    fun getUserManager() = userRepository
    private fun com.ixritra.android.data.repository.UserRepository.getCurrentUser() = getUser()

    /** The prints, written into the project's slides by the editor's saveProject, then stored. */
    fun saveProject(prints: List<CalendarPrint>) = saveProject()

    /** Runs the editor's save work [block] and stores the project, off the main thread. */
    fun saveProjectWith(block: () -> Unit) = performSave(block)

    /** The pages of [prints] whose photo slot is still empty (those in [excluded] aside). */
    fun countPrints(prints: List<CalendarPrint>, excluded: IntRange = IntRange(-1, -1)) = countMissingPhotos(prints, excluded)

    /** Queues [photos] for upload to the project. */
    fun uploadPhotos(photos: List<Photo>) = addQueueItems(photos = photos)
}
