package com.ixritra.android.module.editor.bookeditor

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.module.editor.EditorViewModel
import com.ixritra.android.util.AnalyticsManager
import app.shared.core.livedata.PostValueRunnable
import app.core.common.editor.ComponentHolder
import javax.inject.Inject

abstract class BaseBookEditorViewModel(application: Application) : EditorViewModel(application) {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository

    override var isSaving = false
    open var bookLimitsState = MutableLiveData<BookLimitsViewState>()
    open var permissibleCount = MutableLiveData<Int?>()
    open var isBlocked = false

    abstract fun getCurrentSpine(): Spine?
    abstract fun getLowResCount(): Int
    abstract fun getMinimumPageCount(): Int
    abstract fun getMaxPageIndex(): Int
    abstract fun setEditable(isEditable: Boolean)

    /**
     * Each constant is a single shared instance, so permissibleCount holds whatever the latest
     * postBookLimits call wrote.
     */
    enum class BookLimitsViewState(var permissibleCount: Int? = null) {
        MAX_ITEM_COUNT_REACHED,
        MIN_ITEM_COUNT_REACHED
    }

    fun postBookLimits(count: Int?, viewState: BookLimitsViewState) {
        viewState.permissibleCount = count
        // The count is stored before posting so the posted state carries it. Posting through the
        // main looper lets callers on any thread use this.
        Handler(Looper.getMainLooper()).post(PostValueRunnable(bookLimitsState, viewState))
    }

    override fun onCleared() {
        super.onCleared()
        // These holders are static, so they are cleared here to keep them from outliving this view
        // model.
        ComponentHolder.jumpPageHelpers = null
        ComponentHolder.selectedComponent = null
    }
}
