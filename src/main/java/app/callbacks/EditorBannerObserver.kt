/*
 * Turns the editor's EditorEffect events into changes to an EditorFragment's banners (low
 * resolution, stretched photos, status and progress) and to its slide layout picker. onChanged
 * casts the owner and the event, then branches on the effect's type and ignores every other
 * effect. Several branches first check a banner's current visibility, so the view model gets a
 * show event only when that banner goes from gone to visible. Branches whose effect carries an
 * EditorFeature act only when showsSlideBanners allows it.
 */
package app.callbacks

import android.view.View
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.clicks.MultiClickListener
import app.editor.EditorFragment
import app.editor.EmptyClickListener
import app.editor.state.EditorEffect
import app.editor.state.EditorFeature
import app.support.setVisible

/** The editor's banner and layout-picker EditorEffect events, for an EditorFragment (CallbackDispatcher kind 17). */
class EditorBannerObserver(private val owner: Any?) : Observer<Any?> {

    /** The slide editor shows these banners unless the book overview shows them while a slide is edited. */
    private fun EditorFeature?.showsSlideBanners(): Boolean = this?.hideBannerWhileSlideEditing != true

    /**
     * Both casts are unchecked, so an owner that is not an EditorFragment, or a value that is not
     * an EditorEffect, throws ClassCastException. Each binding!! throws if the event arrives while
     * the fragment has no view. A null editorFeature counts as showing the banners.
     */
    override fun onChanged(value: Any?) {
        val editorFragment = owner as EditorFragment
        val action = value as EditorEffect
        if (action is EditorEffect.ShowLowResWarning) {
            // When the config hides the slide editor's banners, the banner is left as it is.
            if (action.editorFeature.showsSlideBanners()) {
                // The show event is sent only when the banner goes from gone to visible,
                // so repeated warnings are not counted again.
                if (editorFragment.binding!!.lowResBanner.getVisibility() == View.GONE) {
                    editorFragment.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.LowResBannerShowEvent)
                }
                // The banner is made visible only after the check above, so that check sees the
                // state from before this event.
                editorFragment.binding!!.lowResBanner.setVisibility(View.VISIBLE)
                val editorBinding = editorFragment.binding!!
                // The count fills the string's format argument. It does not pick a plural form, so
                // the same wording is used for one photo and for many.
                val lowResText = editorFragment.getString(R.string.editor_low_res, action.lowresPhotosCount)
                editorBinding.lowResText.setText(lowResText)
                // Without the flag the fix button is hidden again, so a later warning that does
                // not offer the upscale removes a button that an earlier warning showed.
                if (action.shouldShowPicsartUpscale) {
                    if (editorFragment.binding!!.picsartFixButton.root.getVisibility() == View.GONE) {
                        editorFragment.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.PicsartFixButtonShowEvent)
                    }
                    editorFragment.binding!!.picsartFixButton.root.setVisibility(View.VISIBLE)
                } else {
                    editorFragment.binding!!.picsartFixButton.root.setVisibility(View.GONE)
                }
            }
        } else if (action is EditorEffect.ShowPhotoUploadInProgress) {
            // An upload in progress only hides the low resolution banner. A later
            // ShowLowResWarning shows it again and sends the show event again, because the banner
            // is then gone.
            editorFragment.binding!!.lowResBanner.setVisibility(View.GONE)
        } else if (action is EditorEffect.ShowStretchedPhotosWarning) {
            if (action.editorFeature.showsSlideBanners()) {
                editorFragment.binding!!.stretchedPhotosWarning.setVisibility(View.VISIBLE)
            }
        } else if (action is EditorEffect.ShowRetryPrompt) {
            // A retry prompt hides the stretched photos warning, and a later
            // ShowStretchedPhotosWarning shows it again.
            editorFragment.binding!!.stretchedPhotosWarning.setVisibility(View.GONE)
        } else if (action is EditorEffect.ShowPhotoUploadFailBanner) {
            // photoCount picks the plural form and is also the formatted number. For
            // example, 3 selects the "other" form showing 3.
            val failedPhotoCount = action.photoCount
            val statusBanner = editorFragment.binding!!.statusBanner
            statusBanner.setVisibility(View.VISIBLE)
            statusBanner.setText(
                statusBanner.getResources().getQuantityString(R.plurals.photos_failed_to_upload, failedPhotoCount, failedPhotoCount)
            )
            val editorBinding = editorFragment.binding!!
            // The HideBanner branch reuses this same status banner, so each of these events
            // replaces its click listener.
            val clickListener = MultiClickListener(editorFragment, 2, "broken_image")
            editorBinding.statusBanner.setOnClickListener(clickListener)
        } else if (action is EditorEffect.HideBanner) {
            val banner = editorFragment.binding!!.statusBanner
            banner.setVisibility(View.VISIBLE)
            banner.setText(editorFragment.getString(R.string.everything_looks_good_save_to_proceed))
            // The failure branch above does not reset this background or the tick drawable; it
            // only sets visibility, text and listener.
            banner.setBackgroundResource(R.color.green_banner)
            // A view keeps only the last listener set on it, so the MultiClickListener below
            // replaces this EmptyClickListener before any tap can reach it.
            banner.setOnClickListener(EmptyClickListener(0))
            banner.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)
            val editorBinding = editorFragment.binding!!
            val clickListener = MultiClickListener(editorFragment, 2, "all_img_fixed")
            editorBinding.statusBanner.setOnClickListener(clickListener)
        } else if (action is EditorEffect.ShowLayoutPicker) {
            val list = action.assetSlides
            val slideLayoutPickerAdapter = editorFragment.slideAdapter
            // When there is no adapter, the layout list is dropped and nothing is selected.
            if (slideLayoutPickerAdapter != null) {
                slideLayoutPickerAdapter.editorFragment = editorFragment
                val items = slideLayoutPickerAdapter.slides
                // The adapter's own list is cleared and refilled in place rather than replaced, so
                // the notifyDataSetChanged call below is what makes the picker redraw.
                items.clear()
                items.addAll(list)
                var matched = false
                val selectedSlideId = action.selectedSlideId
                // Select the first slide whose aspect ratio matches, else reset the selection.
                if (selectedSlideId != null) {
                    slideLayoutPickerAdapter.selectedLayoutAssetId = selectedSlideId
                    // For example, with three slides whose attribute ids are A, B and C and a
                    // selectedSlideId of B, the second slide matches and selectedPosition becomes
                    // 1. A slide without the attribute never matches.
                    val slide = list.firstOrNull { it.productAspectRatioAttribute?.id == selectedSlideId }
                    if (slide != null) {
                        slideLayoutPickerAdapter.selectedPosition = list.indexOf(slide)
                        matched = true
                    }
                }
                // A selected id that matches no slide is kept only until this point; the reset
                // overwrites it and selects the first position.
                if (!matched) {
                    slideLayoutPickerAdapter.selectedLayoutAssetId = ""
                    slideLayoutPickerAdapter.selectedPosition = 0
                }
                slideLayoutPickerAdapter.notifyDataSetChanged()
            }
        } else if (action is EditorEffect.ShowBanner.ShowDefaultBanner) {
            // The default banner ends a run: the progress banner goes.
            val progressBannerRoot = editorFragment.binding!!.slideEditorLayoutProgressBannerLayout.root
            progressBannerRoot.setVisible(false)
        } else if (action is EditorEffect.ShowBanner.ShowBannerWithProgress) {
            if (action.editorFeature.showsSlideBanners()) {
                // The progress bar is shown when the banner asks for its details.
                editorFragment.showProgressBanner(
                    !action.shouldShowUpscale,
                    editorFragment.getString(action.bannerType.titleResId)
                )
                // progressValue and photoCount become the two values of updateProgress. The photo
                // count branch below passes photoCount and maxCount in those places instead.
                editorFragment.updateProgress(action.progressValue, action.photoCount)
            }
        } else if (action is EditorEffect.ShowBanner.ShowBannerWithPhotoCount) {
            if (action.editorFeature.showsSlideBanners()) {
                // The first argument is always false here, whatever the event holds.
                editorFragment.showProgressBanner(false, editorFragment.getString(action.bannerType.titleResId))
                editorFragment.updateProgress(action.photoCount, action.maxCount)
            }
        }
        return
    }
}
