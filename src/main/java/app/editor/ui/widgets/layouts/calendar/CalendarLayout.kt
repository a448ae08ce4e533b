package app.editor.ui.widgets.layouts.calendar

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.view.children
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import editor.layout.SlideComponentsLayout

/**
 * One calendar page: its photo, label and month table components, with drops from the photo tray
 * handed to [slideLayoutCallback]. While paused its views take no touches.
 */
@SuppressLint("ViewConstructor")
class CalendarLayout(
    context: Context,
    val calendarPrint: CalendarPrint,
    editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    shouldDrag: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    maxImageLimit: Int,
    slideLayoutCallback: SlideLayoutCallback?,
    productId: String?
) : BaseSlideLayout(
    // BaseSlideLayout hands its arguments on by position: the placeholder, plus icon, click and
    // delete flags reach the base slide through these four slots.
    context, calendarPrint.components, null, 0, false, editorLayoutCallback, componentPlaceholder,
    shouldShowPlusIconWithPlaceholder, shouldDrag, shouldClick, showDelete, 1, maxImageLimit, slideLayoutCallback
) {
    var isPaused = false
        private set

    init {
        updateContentOnResize()
    }

    override fun updateContent() {
        addComponentViews(calendarPrint.components)
        if (isPaused) pause()
    }

    fun pause() {
        isPaused = true
        children.forEach { it.isEnabled = false }
    }

    fun resume() {
        isPaused = false
        children.forEach { it.isEnabled = true }
    }
}
