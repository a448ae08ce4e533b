/*
 * Shows a bottom sheet in which the user picks a layout for the current page, listed as a two-row
 * horizontal grid with a close button and a shuffle button above it. onCreateView inflates the
 * views and builds the binding. onViewCreated fetches the activity's EditorViewModel, gives its
 * project to the adapter and fills the list from the live NavigateToLayoutSelector event. Row taps
 * and the shuffle button both go through selectSlide, which moves the highlight and then reports
 * LayoutAssetSelected to the view model. When the fragment is destroyed it posts NavigateBack to
 * the same event stream.
 */
package com.ixritra.android.module.advancededitor.layoutselector

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.NumberHelpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.databinding.MultiLayoutBinding
import app.editor.state.DialogEvent
import app.editor.state.NavigationEvent
import app.slide.editor.BaseSlideEditorSheet
import app.slides.SlideEditor
import app.ui2.TwoColumnSpacing
import views.ViewFinder
import unnamed.MiscUtils

class EditorLayoutSelectorFragment :
    app.slide.editor.BaseSlideEditorSheet<Slide, SlideEditor, EditorViewModel, EditorLayoutSelectorListAdapter, MultiLayoutBinding>() {

    /**
     * Assigned in onViewCreated only when an activity is attached; onDestroy and the click
     * handlers read it, so they expect onViewCreated to have run first.
     */
    lateinit var editorViewModel: EditorViewModel

    /**
     * Set in onCreateView and read with !! in onViewCreated, which runs after it.
     */
    var binding: MultiLayoutBinding? = null

    /**
     * The fragment is passed as the adapter's click listener, so row taps arrive in onSlideClick.
     */
    val adapter = EditorLayoutSelectorListAdapter(arrayListOf(), this)

    override fun onSlideClick(position: Int, slide: Slide) {
        selectSlide(slide, position) {
            editorViewModel.handleSlideAction(EditorAction.SlideAction.LayoutAssetSelected(slide))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_editor_layout_selector, container, false)
        // id tracks the view currently being looked up, so the exception below names the first
        // required view that was not found.
        var id = R.id.presetsSelectorRecyclerView
        val recyclerView = ViewFinder.findChildViewById(R.id.presetsSelectorRecyclerView, view) as RecyclerView?
        if (recyclerView != null) {
            id = R.id.shuffleButtonRow
            val shuffleButtonRow = ViewFinder.findChildViewById(R.id.shuffleButtonRow, view) as ComposeView?
            if (shuffleButtonRow != null) {
                // The root is cast directly, so the inflated layout's root must be a
                // LinearLayoutCompat.
                val root = view as LinearLayoutCompat
                binding = MultiLayoutBinding(root, recyclerView, shuffleButtonRow, 5)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        editorViewModel.run {
            // Posted to the main looper, so the value is set after onDestroy returns rather than
            // during it; it replaces the NavigateToLayoutSelector value that the observer in
            // onViewCreated reads.
            Handler(Looper.getMainLooper()).post { attributesEvents.value = NavigationEvent.NavigateBack }
            setEditorState(DialogEvent.ShowNotifications)
            updateTitle()
        }
    }

    override fun onStart() {
        super.onStart()

        val d = dialog
        if (d is BottomSheetDialog) {
            d.behavior.apply {
                // Peek and max height use the same dimension, so the sheet opens at its full
                // height and cannot be dragged taller.
                peekHeight = resources.getDimension(R.dimen.layout_dialog_peek_height).toInt()
                maxHeight = resources.getDimension(R.dimen.layout_dialog_peek_height).toInt()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            editorViewModel = MiscUtils.getViewModel(activity, EditorViewModel::class.java)
            // The adapter needs project before binding, because its editorType is read lazily from
            // it on the first bind.
            adapter.project = editorViewModel.project
            adapter.notifyDataSetChanged()
            // The event that opened the sheet (still the live value) lists the page's layouts and
            // names the one it uses, which is highlighted.
            editorViewModel.attributesEvents.observe(viewLifecycleOwner) { event ->
                if (event is NavigationEvent.NavigateToLayoutSelector) {
                    adapter.slides = event.layoutAsset.slides.toMutableList()
                    adapter.label = event.selectedAssetId
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Without the dim flag, the editor behind the sheet stays at full brightness while the
        // layouts are browsed.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        (binding!!.tertiaryView as ComposeView).setContent {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                Icon(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .clickable {
                            val d = dialog
                            if (d is BottomSheetDialog) {
                                // Hiding through the behavior closes the sheet the same way a
                                // swipe down does.
                                d.behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                            }
                        },

                    painter = painterResource(id = R.drawable.ic_close_x),
                    contentDescription = null,
                )

                // Shuffle: select a random layout
                Icon(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .clickable {
                            // The position is looked up with indexOf, so it is the first index of
                            // an equal slide; selectSlide then updates the highlight just as a row
                            // tap does.
                            val newSlide = adapter.slides.random()
                            selectSlide(newSlide, adapter.slides.indexOf(newSlide)) {
                                editorViewModel.handleSlideAction(EditorAction.SlideAction.LayoutAssetSelected(newSlide))
                            }
                        },
                    painter = painterResource(id = R.drawable.ic_editor_shuffle),
                    contentDescription = ""
                )
            }
        }
        (binding!!.secondaryView as RecyclerView).apply {
            // Two rows scrolling horizontally: items fill each column top then bottom, so
            // positions 0 and 1 share the first column.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            adapter = this@EditorLayoutSelectorFragment.adapter
            // Spacing is given in dp (20 across, 12 down) and converted to pixels for this
            // context.
            addItemDecoration(
                TwoColumnSpacing(
                    horizontalSpacing = NumberHelpers.dpToPx(20, context),
                    verticalSpacing = NumberHelpers.dpToPx(12, context)
                )
            )
        }
    }

    /**
     * The highlight is the adapter's label, not a position, so the old row is found by searching
     * for the slide whose layoutAssetSlideId equals the current label. Only the old and new rows
     * are rebound, and onBindViewHolder recomputes their selected state. Example: label matches
     * index 1 and index 3 is tapped; label becomes slide 3's id, rows 1 and 3 are rebound, 1 loses
     * the highlight and 3 gains it. onSelected runs only after the adapter is updated.
     */
    fun selectSlide(newSlide: Slide, position: Int, onSelected: () -> Unit) {
        adapter.run {
            val oldPosition = slides.indexOfFirst { it.layoutAssetSlideId == label }
            label = newSlide.layoutAssetSlideId
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }

        onSelected()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

}
