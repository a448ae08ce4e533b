/*
 * Holds the calendar editor's state: the project, page size and margin, the starting month, the
 * list of calendar prints and the user's selections. Changes reach observers through two LiveData:
 * calendarPrintsState carries the print list, and transactionState carries an enum constant whose
 * fields hold the payload of the change. Both are set with postValue, so callers may be on any
 * thread.
 */
package com.ixritra.android.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project

class CalendarEditorRepository {

    var project: Project? = null
    var pageWidth: Float = 0f
    var pageHeight: Float = 0f
    var margin: Float = 0f

    /**
     * Empty until updateCalendarMonth or one of its aliases sets a month.
     */
    var calendarMonth: CalendarMonth = CalendarMonth("", "")
    var calendarPrints: MutableList<CalendarPrint> = arrayListOf()

    var transactionState: MutableLiveData<CalendarPrintTransactionState> = MutableLiveData()
    var calendarPrintsState: MutableLiveData<List<CalendarPrint>> = MutableLiveData()
    var selectedPositions: MutableSet<Int> = mutableSetOf()

    var selectedDownloadItems: MutableSet<DownloadQueueItem> = mutableSetOf<DownloadQueueItem>()
    var selectedPhotos = mutableSetOf<Photo>()

    /**
     * Payload fields live on the shared enum constants, so each notify with a constant overwrites
     * what an earlier call left on it.
     */
    enum class CalendarPrintTransactionState(
        private var position: Int? = null,
        private var calendarPrint: CalendarPrint? = null,
        private var calendarPrints: List<CalendarPrint>? = null,
        var batchedCalendarPrints: Map<Int, CalendarPrint>? = null,
        private var photos: List<Photo>? = null
    ) {
        DEFAULT_SLIDE_STATE,
        ADD_IMAGES_TO_SLIDES_COMPLETED,
        DELETE_IMAGES_FROM_SLIDES_COMPLETED,
        UPDATE_ALL_SLIDES,
        UPDATE_BATCHED_SLIDES,
        SLIDE_LAYOUT_UPDATE_COMPLETED,
        PHOTO_UPDATE_COMPLETED;

        fun getCalendarPrintPosition(): Int? = position

        fun setCalendarPrintPosition(position: Int?) {
            this.position = position
        }

        fun getPhotos(): List<Photo>? = photos

        fun setPhotos(photos: List<Photo>) {
            this.photos = photos
        }

        fun getTransactionCalendarPrint(): CalendarPrint? = calendarPrint

        fun setTransactionCalendarPrint(calendarPrint: CalendarPrint) {
            this.calendarPrint = calendarPrint
        }

        fun getTransactionCalendarPrints(): List<CalendarPrint>? = calendarPrints

        fun setTransactionCalendarPrints(calendarPrints: List<CalendarPrint>) {
            this.calendarPrints = calendarPrints
        }
    }

    /**
     * Position and batchedCalendarPrints are always overwritten, null included; the print, print
     * list and photos change only when given, so they may still hold values from an earlier call.
     */
    fun notifyTransactionState(
        position: Int? = null,
        state: CalendarPrintTransactionState,
        calendarPrint: CalendarPrint? = null,
        calendarPrints: List<CalendarPrint>? = null,
        batchedCalendarPrints: Map<Int, CalendarPrint>? = null,
        photos: List<Photo>? = null
    ) {

        state.setCalendarPrintPosition(position)
        if (calendarPrint != null) state.setTransactionCalendarPrint(calendarPrint)
        if (calendarPrints != null) {
            state.setTransactionCalendarPrints(calendarPrints)
        }
        // This is replaced on every call by the argument passed.
        state.batchedCalendarPrints = batchedCalendarPrints
        if (photos != null) state.setPhotos(photos)
        // postValue keeps only the last value posted before the main thread runs, so two quick
        // calls may reach observers as one.
        transactionState.postValue(state)
    }

    /** The form in which the calendar slide editors report a change to their prints. */
    fun notifyTransactionState(calendarPrintTransactionState: CalendarPrintTransactionState, addedPhotos: List<Photo>? = null) =
        notifyTransactionState(state = calendarPrintTransactionState, photos = addedPhotos)

    /**
     * Throws IndexOutOfBoundsException for an index outside calendarPrints.
     */
    fun getCalendarPrint(index: Int) = calendarPrints[index]

    fun publishCalendarPrints() {
        // The list itself is posted, so later edits to calendarPrints show through what observers
        // hold.
        calendarPrintsState.postValue(calendarPrints)
    }

    /* The calendar book editors' calls, under their names. */
    val prints get() = calendarPrints

    /** The calendar now starts at [month]. */
    fun updateCalendarMonth(month: CalendarMonth) {
        calendarMonth = month
    }

    /**
     * Both aliases only set calendarMonth and publish nothing.
     */
    fun setStartMonth(month: CalendarMonth) = updateCalendarMonth(month)
    fun setStartingMonth(month: CalendarMonth) = updateCalendarMonth(month)

    /** The prints were built anew: their screen shows them. */
    fun rebuild() = publishCalendarPrints()
    /**
     * Like rebuild, this only republishes the current prints.
     */
    fun onPrintsAdded() = publishCalendarPrints()
}
