/*
 * Builds the book editor's top bar, which holds a horizontal page layout picker and a reset
 * warning text. `onCreateView` inflates the layout and binds its views into RecyclerTextBinding by
 * hand, throwing if a required view is missing. `onViewCreated` takes the activity's
 * EditorViewModel and sets up the recycler. When the picker reports a chosen page, `onPageClicked`
 * marks that page's scale type as selected in the adapter and sends it to the view model.
 * `layoutPickerAdapter` has to be assigned before any page click arrives, or reading the lateinit
 * property throws.
 */
package app.bookeditor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.databinding.RecyclerTextBinding
import views.ViewFinder
import com.ixritra.android.R
import com.ixritra.android.data.model.Page
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import editor.picker.PagePickerAdapter
import unnamed.getViewModel

class BookEditorTopBarFragment :
    BaseFragment<RecyclerTextBinding>(),
    PagePickerAdapter.PageSelectListener {

    lateinit var layoutPickerAdapter: PagePickerAdapter
    lateinit var editorViewModel: EditorViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with the container as parent for its layout params but not
        // attached, which is what `onCreateView` must return.
        val view = inflater.inflate(R.layout.fragment_base_book_editor_top_bar_layout, container, false)
        // Binds the views by hand and reports the first id that is missing
        var missingId = R.id.layoutPickerRecyclerView
        val layoutPickerRecyclerView =
            ViewFinder.findChildViewById(R.id.layoutPickerRecyclerView, view) as RecyclerView?
        if (layoutPickerRecyclerView != null) {
            missingId = R.id.layoutPickerRecyclerViewContainer
            // The container is only checked for presence and is not kept in the binding.
            if (ViewFinder.findChildViewById(R.id.layoutPickerRecyclerViewContainer, view) as LinearLayout? != null) {
                missingId = R.id.resetWarningTextView
                val resetWarningTextView =
                    ViewFinder.findChildViewById(R.id.resetWarningTextView, view) as TextView?
                if (resetWarningTextView != null) {
                    // A root that is not a ConstraintLayout fails here with a ClassCastException
                    // rather than the missing view error below.
                    val root = view as ConstraintLayout
                    _binding = RecyclerTextBinding(root, layoutPickerRecyclerView, resetWarningTextView)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // For example, if only the reset warning view is absent, the message gives that id's
        // resource name.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also { activity ->
            editorViewModel = activity.getViewModel()
            editorViewModel.fontsLiveData.observe(viewLifecycleOwner) {
            }
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The list scrolls sideways in normal order and does not take focus itself; fixed size
            // tells the recycler that adapter changes do not resize it.
            isFocusable = false
            setHasFixedSize(true)
        }
    }

    override fun onPageClicked(page: Page) {
        // The adapter's selection is updated first, so the picker shows the choice while the view
        // model handles `ScaleTypeSelected`.
        layoutPickerAdapter.selectScaleType(page.scaleType)
        editorViewModel.handleSlideAction(EditorAction.SlideAction.ScaleTypeSelected(page.scaleType))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
