/*
 * Runs a bottom sheet for choosing a frame colour, tied to the EditorViewModel scoped to the
 * activity. onCreateView binds the views by hand. onViewCreated then fetches the shared view
 * model, starts observing frame-colour events, asks for the current colour to be cleared and sets
 * up a three-column grid whose ColorAdapter starts empty. Later events from the view model fill in
 * the title, colours, selection and info link. Taps go back to the view model through
 * FrameColorSelectionListener and AdditionalFieldClickListener, and dismissing the sheet returns
 * the editor to its general state.
 */
package ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentSelectFrameColorBinding
import app.editor.state.FrameColorListEvent
import app.editor.state.FrameColorEvent
import app.ui2.GridSpacingItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.widgets.LottieSwipeRefreshLayout
import views.ViewFinder

class FrameColorDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val DefaultValue = 0
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the event handler returns early while
     * it is null.
     */
    var binding: FragmentSelectFrameColorBinding? = null
    /**
     * Kept so that event handling can refresh the list; null until onViewCreated creates it.
     */
    var adapter: ColorAdapter? = null
    /**
     * Set in onViewCreated; onDismiss and the click listeners read it, so it must be set before
     * they run.
     */
    lateinit var editorViewModel: EditorViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_frame_color, container, false)
        // Binds the dialog views by hand and reports the first one missing from the layout.
        var missingId = R.id.bottomSheetTitleTextView
        val titleView = ViewFinder.findChildViewById(R.id.bottomSheetTitleTextView, view) as TextView?
        if (titleView != null) {
            missingId = R.id.frameColorRecyclerView
            val recyclerView = ViewFinder.findChildViewById(R.id.frameColorRecyclerView, view) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.infoCtaLayout
                val infoCtaLayout = ViewFinder.findChildViewById(R.id.infoCtaLayout, view) as LinearLayout?
                if (infoCtaLayout != null) {
                    missingId = R.id.infoTextView
                    val infoTextView = ViewFinder.findChildViewById(R.id.infoTextView, view) as TextView?
                    if (infoTextView != null) {
                        missingId = R.id.swipeRefreshLayout
                        val swipeRefreshLayout = ViewFinder.findChildViewById(R.id.swipeRefreshLayout, view) as LottieSwipeRefreshLayout?
                        if (swipeRefreshLayout != null) {
                            // The layout root must be a LinearLayout, or this cast throws.
                            val root = view as LinearLayout
                            binding = FragmentSelectFrameColorBinding(
                                root,
                                infoCtaLayout,
                                titleView,
                                infoTextView,
                                recyclerView,
                                swipeRefreshLayout
                            )
                            return root
                        }
                    }
                }
            }
        }
        // Reached when any lookup fails; missingId is updated before each lookup, so it names the
        // first view that is absent.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Drops the view references once the view is gone; any event that arrives later stops at
        // the null check in onFrameColorListEvent.
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs after the superclass has handled the dismissal, so every dismissal sends the editor
        // back to its general state.
        editorViewModel.processNavigation(EditorAction.NavigationAction.NavigateToGeneralEditorState)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The peek height can only be set on a BottomSheetDialog's behaviour; any other dialog
        // keeps its default.
        if (dialog is BottomSheetDialog) {
            val behavior: BottomSheetBehavior<FrameLayout?> = dialog.behavior
            behavior.peekHeight = resources.getDimension(R.dimen.frame_color_dialog_peek_height).toInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this sheet shares the editor's view model instead of creating
        // its own.
        editorViewModel = ViewModelProvider(requireActivity()).get(EditorViewModel::class.java)
        // Tied to viewLifecycleOwner, so events stop arriving once the view is destroyed.
        editorViewModel.frameColorSelectionEvents.observe(viewLifecycleOwner) { onFrameColorListEvent(it) }

        // Sent each time the view is created, so the view model is asked to clear the frame colour
        // before any new selection.
        editorViewModel.processAttributeViewAction(FrameColorEvent.ClearFrameColor)
        // onCreateView has already set the binding by this point, so the non-null assertion holds
        // here.
        binding!!.frameColorRecyclerView.run {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(requireContext(), 3)
            isNestedScrollingEnabled = false
            // Starts with no colours; the adapter is also stored in the field so that list and
            // selection events can update it.
            adapter = ColorAdapter(emptyList(), FrameColorSelectionListener(this@FrameColorDialogFragment)).also { this@FrameColorDialogFragment.adapter = it }

            addItemDecoration(GridSpacingItemDecoration(
                resources.getDimension(R.dimen.template_cell_horizontal_spacing).toInt(),
                resources.getDimension(R.dimen.template_cell_vertical_spacing).toInt()
            ))
        }

        binding!!.swipeRefreshLayout.run {
            setColorSchemeResources(R.color.colorAccent)
            // Pull-to-refresh gestures are turned off; only the colour scheme is configured.
            isEnabled = false
        }
    }

    /** Shows the sheet's title, colours and selection, and its info link, as the editor reports them. */
    private fun onFrameColorListEvent(event: FrameColorListEvent) {
        // Events that arrive while there is no view are dropped.
        val binding = binding ?: return
        when (event) {
            is FrameColorListEvent.UpdateFrameColorList -> {
                binding.bottomSheetTitleTextView.text = event.title
                // A null colour list is shown as an empty grid.
                adapter?.colors = event.frameColors.orEmpty()
                adapter?.selectedId = event.currentFrameColor
                // The whole grid is refreshed because the items and the selected id may both have
                // changed.
                adapter?.notifyDataSetChanged()
            }
            is FrameColorListEvent.ShowCtaInfoLayout -> {
                binding.infoCtaLayout.visibility = View.VISIBLE
                binding.infoTextView.text = event.additionalField.cta
                // The listener holds this event's field, so a later ShowCtaInfoLayout event
                // replaces the link's target.
                binding.infoCtaLayout.setOnClickListener(AdditionalFieldClickListener(this, event.additionalField))
            }
            is FrameColorListEvent.HideCtaInfo -> binding.infoCtaLayout.visibility = View.GONE
            is FrameColorListEvent.UpdateSelectionSuccess -> {
                // Only the selected id changes here; the colour list stays the same.
                adapter?.selectedId = event.value
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
