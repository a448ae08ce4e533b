package app.core.main.module.editor.slideeditor.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import app.shared.main.module.editor.slideeditor.SlidePagerAdapter
import com.ixritra.android.data.model.Component
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment
import com.ixritra.android.module.editor.slideeditor.calendar.BaseCalendarSlideEditorViewModel
import com.ixritra.android.module.editor.slideeditor.calendar.CalendarLastPageSlideEditorFragment

/** A page of the calendar slide editors: the print at [slideIndex] (and, on the desk calendar's last page, the next). */
abstract class BaseCalendarSlideEditorFragment : BaseSlideEditorFragment<BaseCalendarSlideEditorViewModel>() {

    override val viewModel: BaseCalendarSlideEditorViewModel
        get() = (requireActivity() as BaseSlideEditorActivity<*>).viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideIndex = arguments?.getInt(ARG_SLIDE_INDEX) ?: 0
    }

    /** A tap on a photo starts its crop; the crop's result finds the component again by its id. */
    override fun onComponentClick(view: View, component: Component, componentIndex: Int) {
        viewModel.pendingReferenceKey = component.id
        super.onComponentClick(view, component, componentIndex)
    }

    /** A print has no layouts to pick from. */
    override fun prepareSlides() {}

    companion object {
        private const val ARG_SLIDE_INDEX = "slide_index"

        fun <F : BaseCalendarSlideEditorFragment> atIndex(fragment: F, slideIndex: Int): F =
            fragment.apply { arguments = Bundle().apply { putInt(ARG_SLIDE_INDEX, slideIndex) } }
    }
}

/** A page of one print: its photo slots side by side (see showComponents), dimmed while the editor is blocked. */
abstract class CalendarPrintPageFragment : BaseCalendarSlideEditorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = showPrint()

    private fun showPrint() {
        val print = viewModel.getCalendarPrintAt(slideIndex)
        imageComponentCount = print.imageTypeComponents.size
        showComponents(print.imageTypeComponents)
    }

    override fun <B : ViewDataBinding> updateBindings() = showPrint()

    override fun showBlockedState() {
        view?.alpha = 0.5f
    }

    override fun showDefaultState() {
        view?.alpha = 1f
    }
}

/** The desk calendar's front cover. */
class CalendarFirstPageSlideEditorFragment : CalendarPrintPageFragment()

/** A month of the desk calendar. */
class CalendarSlideEditorFragment : CalendarPrintPageFragment()

/** A page of the wall calendar. */
class WallCalendarSlideEditorFragment : CalendarPrintPageFragment()

/** A page of the landscape desk calendar. */
class LandscapeDeskSlideEditorFragment : CalendarPrintPageFragment()

/** The desk calendar's pages: the front cover, the months, and the last page that shows the final two prints. */
class CalendarPagerAdapter(fragmentManager: FragmentManager, count: Int) :
    SlidePagerAdapter<BaseCalendarSlideEditorFragment>(fragmentManager, count) {
    override fun createFragment(position: Int): BaseCalendarSlideEditorFragment = BaseCalendarSlideEditorFragment.atIndex(
        when (position) {
            0 -> CalendarFirstPageSlideEditorFragment()
            count - 1 -> CalendarLastPageSlideEditorFragment()
            else -> CalendarSlideEditorFragment()
        }, position
    )
}

/** The wall calendar's pages: a print each. */
class WallCalendarPagerAdapter(fragmentManager: FragmentManager, count: Int) :
    SlidePagerAdapter<WallCalendarSlideEditorFragment>(fragmentManager, count) {
    override fun createFragment(position: Int) = BaseCalendarSlideEditorFragment.atIndex(WallCalendarSlideEditorFragment(), position)
}

/** The landscape desk calendar's pages: a print each from the second print on. */
class LandscapeDeskPagerAdapter(fragmentManager: FragmentManager, count: Int) :
    SlidePagerAdapter<LandscapeDeskSlideEditorFragment>(fragmentManager, count) {
    override fun createFragment(position: Int) = BaseCalendarSlideEditorFragment.atIndex(LandscapeDeskSlideEditorFragment(), position + 1)
}
