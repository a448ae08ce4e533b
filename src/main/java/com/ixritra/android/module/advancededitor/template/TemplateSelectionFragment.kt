/*
 * Shows a bottom sheet of book templates in a three-column grid, under a Compose header that
 * expands or hides the sheet. onViewCreated takes the editor view model from the activity and
 * fills the adapter from its template events. It then builds the header, the grid and a swipe
 * layout with refresh turned off. Last, it keeps the dialog's behavior and copies each sheet state
 * change into isSheetExpanded, which the header reads to choose between a view-all button and a
 * close icon. onStart sets the peek height, and every dismissal sends the editor back to its
 * general state.
 */
package com.ixritra.android.module.advancededitor.template

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.theme
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.widgets.LottieSwipeRefreshLayout
import app.databinding.FragmentSelectTemplatesBinding
import app.editor.state.TemplateListAction
import app.ui2.GridSpacingItemDecoration
import theme.Color_WHITE
import theme.TitleTextColor
import ui.TemplateAdapter
import ui.TemplateSelectionListener
import unnamed.getViewModel

class TemplateSelectionFragment: BottomSheetDialogFragment() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    lateinit var bookEditorViewModel: EditorViewModel
    /**
     * Set in onCreateView; the non-null assertions in onViewCreated rely on that having run first.
     */
    private var binding: FragmentSelectTemplatesBinding? = null
    private lateinit var templateAdapter: TemplateAdapter
    /**
     * Starts false, so the header first shows the view-all button; only the bottom sheet callback
     * changes it afterwards.
     */
    private val isSheetExpanded = MutableLiveData(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(R.layout.fragment_select_templates, container, false).also {
            binding = FragmentSelectTemplatesBinding.bind(it)
        }
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, so closing the sheet by any route returns the editor to its
        // general editing state.
        bookEditorViewModel.processNavigation(EditorAction.NavigationAction.NavigateToGeneralEditorState)
    }

    override fun onStart() {
        super.onStart()
        // The safe cast means a dialog of another type simply keeps its default peek height.
        val baseDialog: BottomSheetDialog? = dialog as? BottomSheetDialog
        baseDialog?.behavior?.apply {
            // getDimension returns pixels as a float and toInt truncates, so 240.7 becomes a peek
            // height of 240.
            peekHeight = resources.getDimension(R.dimen.template_dialog_peek_height).toInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            // Taken from the hosting activity, so the sheet shares the editor's state.
            bookEditorViewModel = this.getViewModel(EditorViewModel::class.java)
        }

        // The templates for the book's size, its own template highlighted
        bookEditorViewModel.productMenuEvents.observe(viewLifecycleOwner) {
            // Only success events change the list: a null template list becomes empty, the
            // project's theme marks the selected cell, and every cell is redrawn. The adapter is
            // assigned further down this method, which works because LiveData delivers only once
            // the view lifecycle is started, after onViewCreated returns.
            if (it is TemplateListAction.TemplateListLoadingSuccess) templateAdapter.apply { templates = it.templates.orEmpty(); selectedId = bookEditorViewModel.project.theme }.notifyDataSetChanged()
        }
        bookEditorViewModel.fontsLiveData.observe(viewLifecycleOwner) {
        }

        (binding!!.actionView as ComposeView).apply {
            // Ties the composition to the fragment's view, so it is disposed when that view is
            // destroyed rather than kept across view recreation.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // observeAsState begins from the LiveData's current value, false at first, so the
                // assertion below does not meet null.
                val isExpanded by isSheetExpanded.observeAsState()
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.product_templates),
                        modifier = Modifier.padding(start = 10.dp, top = 10.dp, bottom = 10.dp),
                        color = TitleTextColor,
                        fontSize = 15.sp
                    )
                    // Expanded shows a close icon that hides the sheet; any other state shows the
                    // outlined button that expands it. Both clicks use behavior, which is assigned
                    // at the end of onViewCreated, before the user can tap either one.
                    if (isExpanded!!) Icon(painter = painterResource(id = R.drawable.ic_close_x), contentDescription = null, modifier = Modifier.padding(end = 10.dp).clickable { behavior.state = BottomSheetBehavior.STATE_HIDDEN }) else OutlinedButton(onClick = { behavior.state = BottomSheetBehavior.STATE_EXPANDED }, modifier = Modifier.padding(5.dp), shape = RoundedCornerShape(50), border = BorderStroke(2.dp, Color_WHITE), content = ViewAllThemesLabel)
                }
            }
        }

        (binding!!.templateRecyclerView as RecyclerView).apply {
            setHasFixedSize(true)
            // Three templates per row; the adapter starts empty, until the editor's templates arrive.
            layoutManager = GridLayoutManager(requireContext(), 3)
            isNestedScrollingEnabled = false
            templateAdapter = TemplateAdapter(emptyList(), TemplateSelectionListener(this@TemplateSelectionFragment))
            adapter = templateAdapter
            // Both spacings are converted to whole pixels before the decoration gets them.
            val horizontalSpacing = resources.getDimension(R.dimen.template_cell_horizontal_spacing).toInt()
            val verticalSpacing = resources.getDimension(R.dimen.template_cell_vertical_spacing).toInt()
            addItemDecoration(GridSpacingItemDecoration(horizontalSpacing, verticalSpacing))

        }
        (binding!!.closeView as LottieSwipeRefreshLayout).apply {
            setColorSchemeResources(R.color.colorAccent)

            //disabling refresh
            isEnabled = false

        }
        // Unlike onStart, this cast is unchecked and expects the dialog to be a BottomSheetDialog.
        behavior = (this.dialog as BottomSheetDialog).behavior.apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Any state but expanded sets false, including dragging and settling, so the
                    // header switches back to the button as soon as the sheet starts to move.
                    isSheetExpanded.value = newState == BottomSheetBehavior.STATE_EXPANDED
                }
            })
        }
    }
}
