package app.core.main.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Skin
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import com.ixritra.android.widgets.editor.calendar.CalendarPresentationLayout
import editor.layout.SlideComponentsLayout

/**
 * Data binding of cell_slide_calendar_last_page (as the data binding compiler would make it): the
 * calendar's last two prints side by side, [print] and [nextPrint], each drawn at the page's ratio
 * ([spacing]); a tap on a component goes to [listener]. Variables by id: 43 the blocked state, 6 the
 * print, 37 the next print.
 */
class CellSlideCalendarLastPageBinding(root: View) : ViewDataBinding(0, root, null) {

    val calendarPrintPresentationLayout: CalendarPresentationLayout = root.findViewById(R.id.calendarPrintPresentationLayout)
    val secondaryCalendarPrintPresentationLayout: CalendarPresentationLayout =
        root.findViewById(R.id.secondaryCalendarPrintPresentationLayout)

    private var dirty = true

    var skin: Skin? = null
        set(value) { field = value; changed() }
    var print: CalendarPrint? = null
        set(value) { field = value; changed() }
    var nextPrint: CalendarPrint? = null
        set(value) { field = value; changed() }
    var spacing: Float = 0f
        set(value) { field = value; changed() }
    var showLabels: Boolean = false
    var editorFragment: BaseSlideEditorFragment<*>? = null
    var listener: BaseSlideLayout.Listener? = null
        set(value) { field = value; changed() }
    var pageType: Int = 0
    var showDate: Boolean = false
    var showCaption: Boolean = false
    var isBlocked: Boolean = false
        set(value) { field = value; changed() }

    init {
        root.setTag(R.id.dataBinding, this)
    }

    private fun changed() {
        dirty = true
        requestRebind()
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            43 -> isBlocked = value as? Boolean ?: false
            6 -> print = value as CalendarPrint?
            37 -> nextPrint = value as CalendarPrint?
            else -> return false
        }
        return true
    }

    override fun executeBindings() {
        dirty = false
        bind(calendarPrintPresentationLayout, print)
        bind(secondaryCalendarPrintPresentationLayout, nextPrint)
    }

    private fun bind(layout: CalendarPresentationLayout, calendarPrint: CalendarPrint?) {
        BasePresentationLayout.setEditorLayoutCallbackOnView(layout, object : SlideComponentsLayout.EditorLayoutCallback {
            override fun onComponentClicked(parentView: View, component: Component, position: Int) {
                listener?.onComponentClick(parentView, component, position)
            }

            override fun onImageComponentUpdated(imageComponent: ImageComponent) {}
        })
        layout.aspectRatio = spacing
        layout.shouldClick = true // a tap on a photo reaches the callback above
        if (calendarPrint == null) {
            layout.removeAllViews()
            layout.calendarLayout = null
            return
        }
        CalendarPresentationLayout.populateCalendar(layout, calendarPrint)
        // A blocked editor suspends the photos of the page, as the fragment's blocked state does.
        if (isBlocked) layout.suspendEditing() else layout.resumeEditing()
    }

    override fun hasPendingBindings(): Boolean = dirty

    override fun invalidateAll() = changed()

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean = false
}
