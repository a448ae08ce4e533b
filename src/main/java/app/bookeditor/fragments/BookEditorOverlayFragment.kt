/*
 * Hosts the book editor screen, laying out the child fragments and the banners around them.
 * `onViewCreated` takes the activity's EditorViewModel, then adds the top bar (only when the
 * config asks for it), the book list, and the bottom bar (only in book mode). All banner taps go
 * through one debounced listener and become project actions on the view model. A `dialogState`
 * observer drives the upscale header and the calendar month footer. Other callers use
 * `showProgressBanner`, `toggleProgressDetails`, `updateAutoCropProgress` and `bindActionButton`
 * to control the progress banner and the description action, and these all need the view binding
 * to exist.
 */
package app.bookeditor.fragments

import android.os.Bundle
import android.view.View
import app.bookeditor.BaseBookEditorFragment
import app.editor.state.EditorEffect as EditorEvent
import android.widget.ProgressBar
import android.widget.TextView
import app.slides.SlideEditor
import app.support.setVisible
import com.ixritra.android.R
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorBookListFragment
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.NavigationAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.ProjectAction
import com.ixritra.android.shared.DebounceClickListener
import unnamed.getViewModel

class BookEditorOverlayFragment : BaseBookEditorFragment<Slide, SlideEditor, EditorViewModel>() {
    lateinit var editorViewModel: EditorViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also { activity ->
            editorViewModel = activity.getViewModel()
            // Every emission of the fonts data puts a new list fragment into the list container
            // under the same tag, replacing the one already there.
            editorViewModel.fontsLiveData.observe(viewLifecycleOwner) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.bookEditorListFragmentContainerView, BookEditorBookListFragment(), "tag_book_editor_list_fragment")
                    .commit()
            }
        }
        binding.apply {
            val editorType = editorViewModel.project.editorType
            // Only the Book and SimpleBook editor types touch the title, and it is shown only when
            // the view model is in book mode; other types keep the layout's own title state.
            if (editorType == EditorType.AdvanceEditor.Book || editorType == EditorType.AdvanceEditor.SimpleBook) {
                setVisible(titleTextView, editorViewModel.isBookMode())
                titleTextView.text = getString(R.string.editor_tap_on_page_to_edit)
            }
        }
        if (editorViewModel.buildEditorConfig().showTopBar) {
            addFragment(
                R.id.bookEditorTopLayoutFragmentContainerView,
                BookEditorTopBarFragment(),
                "tag_book_editor_top_layout_fragment"
            )
        }

        addFragment(
            R.id.bookEditorListFragmentContainerView,
            BookEditorBookListFragment(),
            "tag_book_editor_list_fragment"
        )
        // The list fragment is always added, but the bottom bar is added only in book mode, the
        // same condition that shows the title above.
        if (editorViewModel.isBookMode()) {
            addFragment(
                R.id.bookEditorBottomLayoutFragmentContainerView,
                BookEditorBottomBarFragment(),
                "tag_book_editor_bottom_layout_fragment"
            )
        }
        binding.apply {
            // `debounceClickListener` is a property initializer, so it already exists here; all
            // seven banner views share that one instance.
            with(debounceClickListener) {
                actionsView.cancelButtonText.setOnClickListener(this)
                actionsView.extraInfoToggle.setOnClickListener(this)
                linearContainer.setOnClickListener(this)
                priceTextView.setOnClickListener(this)
                headerView.root.setOnClickListener(this)
                footnoteTextView.setOnClickListener(this)
                footerView.root.setOnClickListener(this)
            }
            // The upscale banner shows while low resolution photos may be enhanced
            // The calendar's month banner names the month it starts in
            editorViewModel.dialogState.observe(viewLifecycleOwner) {
                // The header's visibility follows the event's flag every time, but this observer
                // only ever shows the footer and never hides it; all other events are ignored.
                when (it) {
                    is EditorEvent.ShowLowResWarning -> headerView.root.setVisible(it.shouldShowPicsartUpscale)
                    is EditorEvent.SetCalendarMonthBanner -> { footerView.root.setVisible(true)
                        // A null selected month gives the month text a null value, which a
                        // TextView shows as empty.
                        footerView.root.findViewById<TextView>(R.id.pickerMonthTextView).text = it.selectedMonth?.name }
                    else -> {}
                }
            }
        }
    }

    /**
     * Each call replaces the description's previous listener, so the latest `actionId` is the one
     * sent as an external action.
     */
    fun bindActionButton(actionId: String) {
        binding.apply {
            descriptionTextView.setOnClickListener {
                editorViewModel.processNavigation(NavigationAction.ExternalAction(actionId))
            }
        }
    }

    fun showProgressBanner(
        shouldShowDetails: Boolean,
        bannerType: EditorEvent.ShowBanner.BannerType
    ) {
        binding.apply {
            // The banner is filled in only while its root is GONE, so a call made while the banner
            // is already up, or INVISIBLE, changes nothing, including the title and cancel text.
            if (actionsView.root.visibility == View.GONE) {
                setVisible(actionsView.root, true)
                (actionsView.processingText as TextView).text = getString(bannerType.titleResId)
                actionsView.cancelButtonText.text =
                    getString(bannerType.cancelButtonResId)

                // Only the photo enhance type keeps whatever icon is set; every other type clears
                // it.
                if (bannerType !is EditorEvent.ShowBanner.BannerType.PhotoEnhanceBannerType) {
                    actionsView.picsartIcon.setImageDrawable(null)
                }

                toggleProgressDetails(shouldShowDetails)
            }
        }
    }

    /**
     * One listener handles every banner view and turns each tap into a view model action.
     */
    val debounceClickListener = object : DebounceClickListener(1200) {

        override fun onDebouncedClick(v: View) {
            binding.apply {
                when (v) {
                    actionsView.cancelButtonText -> {
                        // The cancel button text tells which kind of progress is running
                        val bannerType =
                            if (actionsView.cancelButtonText.text == getString(R.string.editor_cancel_enhance_resolution)) EditorEvent.ShowBanner.BannerType.PhotoEnhanceBannerType(
                                                                )
                            else EditorEvent.ShowBanner.BannerType.AutoCropBannerType()
                        // The banner type is worked out from the visible cancel text, which
                        // `showProgressBanner` set from the type's `cancelButtonResId`; any text
                        // other than the enhance cancel string is treated as auto crop.
                        editorViewModel.processEditorViewAction(
                            ProjectAction.CancelProgressBarAction(
                                bannerType = bannerType
                            )
                        )
                    }
                    actionsView.extraInfoToggle -> {
                        // Details are shown when they are currently GONE and hidden otherwise, so
                        // each tap flips them.
                        toggleProgressDetails(actionsView.expandedViewsGroup.visibility == View.GONE)
                    }
                    linearContainer -> {
                        editorViewModel.processEditorViewAction(ProjectAction.LowResBannerClick)
                    }
                    priceTextView -> {
                        editorViewModel.processEditorViewAction(ProjectAction.CorruptedPhotoBannerClick)
                    }
                    footnoteTextView -> {
                        editorViewModel.processEditorViewAction(ProjectAction.ReadjustPhotoBannerClick)
                    }
                    headerView.root -> {
                        editorViewModel.processEditorViewAction(ProjectAction.PicsArtUpscaleBannerClick)
                    }
                    footerView.root ->{
                        editorViewModel.processEditorViewAction(ProjectAction.MonthPickerBannerClicked)
                    }
                }
            }
        }

    }

    /**
     * Shown details turn the toggle to 0 degrees and hidden details turn it to 180, animated over
     * 200.
     */
    fun toggleProgressDetails(shouldShowDetails: Boolean) {
        binding.apply {
            actionsView.expandedViewsGroup.visibility =
                if (shouldShowDetails) View.VISIBLE
                else View.GONE

            actionsView.extraInfoToggle.animate().setDuration(200).rotation(if (shouldShowDetails) 0f else 180f)
        }
    }

    fun updateAutoCropProgress(processedCount: Int, totalCount: Int) {
        binding.apply {
            // The label is formatted with both counts, for example 3 and 10 for the third of ten
            // photos.
            actionsView.processedCountText.text =
                getString(R.string.editor_auto_crop_progress_processed_count, processedCount, totalCount)

            (actionsView.progressBar as ProgressBar).progress = processedCount
            actionsView.progressBar.max = totalCount
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
