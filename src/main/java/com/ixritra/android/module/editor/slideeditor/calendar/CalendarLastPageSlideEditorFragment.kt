/*
 * Edits the calendar's last page, which shows two prints side by side: the print at slideIndex and
 * the one after it. onCreateView inflates the last-page layout and binds both prints, the project
 * skin, spacing and this fragment as editor and listener. updateBindings later fetches the same
 * two prints again from the view model. showBlockedState suspends editing on both the primary and
 * the secondary presentation layout, and showDefaultState resumes both, so neither half of the
 * page stays editable alone. Deleting a component removes its photo through the view model.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import com.ixritra.android.util.safeLet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.core.main.ViewIds
import app.core.main.databinding.CellSlideCalendarLastPageBinding
import app.core.main.module.editor.slideeditor.calendar.BaseCalendarSlideEditorFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.widgets.editor.calendar.CalendarPresentationLayout

class CalendarLastPageSlideEditorFragment : BaseCalendarSlideEditorFragment() {

    override fun onComponentDelete(component: ImageComponent) {
        // Acts only when the component has both a photo and an id; a component missing either is
        // left as it is.
        safeLet(component.photo, component.id) { photo, componentId ->
            viewModel.removePhotoFromComponent(photo, componentId)
        }
    }

    override fun showDefaultState() {
        // The lookup goes through view, so before onCreateView or after the view is destroyed
        // these calls do nothing.
        view?.findViewById<CalendarPresentationLayout>(ViewIds.calendarPrintPresentationLayout)?.resumeEditing()

        view?.findViewById<CalendarPresentationLayout>(ViewIds.secondaryCalendarPrintPresentationLayout)?.resumeEditing()
    }

    override fun showBlockedState() {
        view?.findViewById<CalendarPresentationLayout>(ViewIds.calendarPrintPresentationLayout)?.suspendEditing()

        view?.findViewById<CalendarPresentationLayout>(ViewIds.secondaryCalendarPrintPresentationLayout)?.suspendEditing()
    }

    /**
     * Each setVariable is followed by notifyPropertyChanged on the same id so views already bound
     * re-read it. The page's two prints (slideIndex and the next) are fetched again on every call, so edits made
     * through the view model appear without re-inflating.
     */
    override fun <T : ViewDataBinding> updateBindings() {
        view?.let {
            DataBindingUtil.getBinding<ViewDataBinding>(it)?.let {
                it.setVariable(43, isViewBlocked())
                it.notifyPropertyChanged(43)

                it.setVariable(6, viewModel.getCalendarPrintAt(slideIndex))
                it.setVariable(37, viewModel.getCalendarPrintAt(slideIndex + 1))
                it.notifyPropertyChanged(6)
                it.notifyPropertyChanged(37)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by the base call is discarded; this method returns the root of its own
        // inflated binding instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val currentCalendarPrint: CalendarPrint? = viewModel.getCalendarPrintAt(slideIndex)
        // On the last page slideIndex + 1 is the final print; both lookups may yield null, and the
        // layout receives null as is.
        val nextCalendarPrint: CalendarPrint? = viewModel.getCalendarPrintAt(slideIndex + 1)
        // The skin is null when the project has no JSON.
        val skin = viewModel.project.printboxProject.json?.skinJson

        // attachToRoot is false because the fragment manager attaches the returned root to
        // container itself.
        val viewBinding = DataBindingUtil.inflate<CellSlideCalendarLastPageBinding>(
            inflater,
            R.layout.cell_slide_calendar_last_page, container, false
        )

        viewBinding.skin = skin
        viewBinding.print = currentCalendarPrint
        viewBinding.nextPrint = nextCalendarPrint
        viewBinding.spacing = viewModel.getCalendarSpacing()
        viewBinding.showLabels = false
        viewBinding.editorFragment = this
        viewBinding.listener = this
        viewBinding.pageType = 1
        viewBinding.showDate = true
        viewBinding.showCaption = true
        // Lets LiveData-backed expressions in the layout follow this fragment's view lifecycle.
        viewBinding.lifecycleOwner = viewLifecycleOwner

        return viewBinding.root
    }
}
