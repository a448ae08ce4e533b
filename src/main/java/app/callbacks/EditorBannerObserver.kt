package app.callbacks

import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.clicks.MultiClickListener
import app.editor.EditorFragment
import app.editor.EmptyClickListener
import editor.SlideSelectionListener
import app.editor.state.EditorAction2
import app.support.setVisible

/** The editor's banner and layout-picker EditorAction2 events, for an EditorFragment (CallbackDispatcher kind 17). */
class EditorBannerObserver(private val obj: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val editorFragment = obj as EditorFragment
        val editorAction23 = value as EditorAction2
        if (editorAction23 is EditorAction2.ShowLowResWarning) {
            // When the config is disabled, the banner is left as it is.
            if (editorAction23.config.enabled) {
                // 8 is View.GONE and 0 is View.VISIBLE. The show event is sent only when
                // the banner goes from gone to visible, so repeated warnings are not
                // counted again.
                if (editorFragment.binding!!.lowResBanner.getVisibility() == 8) {
                    editorFragment.editorViewModel.onAction(EditorAction.ProjectAction.LowResBannerShowEvent)
                }
                editorFragment.binding!!.lowResBanner.setVisibility(0)
                val editorBinding = editorFragment.binding!!
                val lowResText = editorFragment.getString(R.string.editor_low_res, editorAction23.lowResCount)
                editorBinding.lowResText.setText(lowResText)
                if (editorAction23.showFix) {
                    // The fix button follows the same rule: its show event is sent only on
                    // the gone-to-visible change.
                    if (editorFragment.binding!!.picsartFixButton.root.getVisibility() == 8) {
                        editorFragment.editorViewModel.onAction(EditorAction.ProjectAction.PicsartFixButtonShowEvent)
                    }
                    editorFragment.binding!!.picsartFixButton.root.setVisibility(0)
                } else {
                    editorFragment.binding!!.picsartFixButton.root.setVisibility(8)
                }
            }
        } else if (editorAction23 is EditorAction2.ShowPhotoUploadInProgress) {
            editorFragment.binding!!.lowResBanner.setVisibility(8)
        } else if (editorAction23 is EditorAction2.ShowStretchedPhotosWarning) {
            if (editorAction23.config.enabled) {
                editorFragment.binding!!.stretchedPhotosWarning.setVisibility(0)
            }
        } else if (editorAction23 is EditorAction2.ShowRetryPrompt) {
            editorFragment.binding!!.stretchedPhotosWarning.setVisibility(8)
        } else if (editorAction23 is EditorAction2.ShowPhotoUploadFailBanner) {
            // failedCount picks the plural form and is also the formatted number. For
            // example, 3 selects the "other" form showing 3.
            val num = editorAction23.failedCount
            val appCompatTextView2 = editorFragment.binding!!.statusBanner
            appCompatTextView2.setVisibility(0)
            appCompatTextView2.setText(
                appCompatTextView2.getResources().getQuantityString(R.plurals.photos_failed_to_upload, num, num)
            )
            val editorTopBar4 = editorFragment.binding!!
            // The listener passes its own tag so clicks can be told apart from the
            // "all_img_fixed" state.
            val clickListener = MultiClickListener(editorFragment, 2, "broken_image")
            editorTopBar4.statusBanner.setOnClickListener(clickListener)
        } else if (editorAction23 is EditorAction2.HideBanner) {
            val banner = editorFragment.binding!!.statusBanner
            banner.setVisibility(0)
            banner.setText(editorFragment.getString(R.string.everything_looks_good_save_to_proceed))
            banner.setBackgroundResource(R.color.green_banner)
            // This listener is replaced at once by the MultiClickListener below.
            banner.setOnClickListener(EmptyClickListener(0))
            banner.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)
            val editorTopBar6 = editorFragment.binding!!
            val clickListener = MultiClickListener(editorFragment, 2, "all_img_fixed")
            editorTopBar6.statusBanner.setOnClickListener(clickListener)
        } else if (editorAction23 is EditorAction2.ShowLayoutPicker) {
            val list = editorAction23.slides
            val editorTopBar7 = editorFragment.binding!!
            val slideLayoutPickerAdapter = editorFragment.slideAdapter
            if (slideLayoutPickerAdapter != null) {
                // The listener is reattached on every event.
                slideLayoutPickerAdapter.listener = SlideSelectionListener(editorFragment)
            }
            if (slideLayoutPickerAdapter != null) {
                val items = slideLayoutPickerAdapter.items
                // The items are replaced, not appended, so the list always matches the
                // slides in this event.
                items.clear()
                items.addAll(list)
                var matched = false
                val initialType = editorAction23.aspectRatioId
                // Select the first slide whose aspect ratio matches, else reset the selection.
                if (initialType != null) {
                    slideLayoutPickerAdapter.selectedAspectRatioId = initialType
                    val slide = list.firstOrNull { it.productAspectRatioAttribute?.id == initialType }
                    if (slide != null) {
                        // Example: if the third slide is the first one with the requested
                        // aspect ratio id, selectedPosition becomes 2.
                        slideLayoutPickerAdapter.selectedPosition = list.indexOf(slide)
                        matched = true
                    }
                }
                if (!matched) {
                    // With no id, or no slide matching it, the id is cleared and the first
                    // slide is selected, even when the list is empty.
                    slideLayoutPickerAdapter.selectedAspectRatioId = ""
                    slideLayoutPickerAdapter.selectedPosition = 0
                }
                slideLayoutPickerAdapter.notifyDataSetChanged()
            }
        } else if (editorAction23 is EditorAction2.UploadProgress.ShowBannerWithProgress) {
            val progressBannerRoot = editorFragment.binding!!.slideEditorLayoutProgressBannerLayout.root
            progressBannerRoot.setVisible(false)
        } else if (editorAction23 is EditorAction2.UploadProgress.ProgressUpdate) {
            // Progress is shown only when the config is enabled.
            if (editorAction23.config.enabled) {
                editorFragment.showProgressBanner(editorAction23.completed, editorAction23.title)
                editorFragment.updateProgress(editorAction23.uploadedCount, editorAction23.totalCount)
            }
        } else if (editorAction23 is EditorAction2.UploadProgress.ShowBannerWithPhotoCount) {
            if (editorAction23.config.enabled) {
                // Passing false means the banner is not marked as completed.
                editorFragment.showProgressBanner(false, editorAction23.title)
                editorFragment.updateProgress(editorAction23.uploadedCount, editorAction23.totalCount)
            }
        }
        return
    }
}
