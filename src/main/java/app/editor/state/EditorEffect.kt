/*
 * Defines a closed set of value types, each naming one editor action or dialog. Some are data-free
 * singletons and others carry the values needed to act on them. Because EditorEffect and its
 * nested ShowBanner and BannerType hierarchies are sealed, a Kotlin when over them can be
 * exhaustive, so any new subclass must be handled wherever such a when exists. Every banner
 * variant holds a BannerType that supplies three string resource ids, and ShowAutoCropBanner
 * narrows that type to the auto-crop variant.
 */
package app.editor.state

import android.view.View
import androidx.annotation.StringRes
import com.ixritra.android.R
import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.Upsell

/**
 * Singleton objects here carry no data and are equal only to themselves. Data classes compare by
 * their properties, so two effects built from equal values are equal and share a hash code.
 */
sealed class EditorEffect {
    object DismissPageLimitDialog : EditorEffect()
    object ClearEditorSelection : EditorEffect()
    object HideProgressDialog : EditorEffect()
    object ShowSaveChangesPrompt : EditorEffect()
    /**
     * productFamilyName is nullable, so whoever handles this effect must cope with a missing name;
     * the minimum-limit variant below has the same shape.
     */
    data class ShowMaxPageLimitReachedDialog(
        val productFamilyName: String?,
        val permissibleLimit: Int
    ) : EditorEffect()

    data class ShowMinPageLimitReachedDialog(
        val productFamilyName: String?,
        val permissibleLimit: Int
    ) : EditorEffect()

    data class ShowProgressDialog(
        val message: String
    ) : EditorEffect()

    data class TogglePresetSelection(
        val enable: Boolean
    ) : EditorEffect()

    /**
     * Carries separate enable flags for the book editor and the slide editor plus a non-null
     * additional field, unlike ToggleAccessorySelection, whose field may be null.
     */
    data class ToggleFrameSelection(
        val isEnabledOnBookEditor: Boolean,
        val isEnabledOnSlideEditor: Boolean,
        val additionalField: AttributeAdditionalField
    ) : EditorEffect()

    data class ShowErrorForLowResAndMissingComponents(
        val message: String
    ) : EditorEffect()

    data class ShowWarningForLowResAndMissingComponents(
        val message: String
    ) : EditorEffect()

    data class ToggleAccessorySelection(
        val isEnable: Boolean,
        val accessoryAdditionalFields: AttributeAdditionalField?
    ) : EditorEffect()

    data class ToggleTemplateSelection(
        val isEnable: Boolean
    ) : EditorEffect()

    /**
     * selectedSlideId is nullable, so the slide list can be sent without any slide marked as
     * selected.
     */
    data class ShowLayoutPicker(
        val assetSlides: List<Slide>,
        val selectedSlideId: String?
    ) : EditorEffect()

    data class ShowErrorDialog(val errorMessage: String) : EditorEffect()

    data class ShowErrorDialogAndDismissActivity(val errorMessage: String) : EditorEffect()

    data class ShowProjectIsPurchasedErrorDialog(val errorMessage: String) : EditorEffect()

    /**
     * Every parameter defaults to null, so ShowDialog() with no arguments compiles, and the
     * handler must decide what to show for a missing title, message or button label.
     */
    data class ShowDialog(
        val title: String? = null,
        val message: String? = null,
        val customOkButton: String? = null
    ) : EditorEffect()

    object ShowDiscardEditsPrompt : EditorEffect()
    object ShowUnsavedChangesPrompt : EditorEffect()
    object ShowLoadingIndicator : EditorEffect()
    object HideLayoutPicker : EditorEffect()
    object ShowPhotoPicker : EditorEffect()
    object ShowTemplatePicker : EditorEffect()
    object ShowBookPreview : EditorEffect()
    object ShowBookSettings : EditorEffect()
    data class ShowLowResWarning(
        val lowresPhotosCount: Int,
        val editorFeature: EditorFeature,
        val shouldShowPicsartUpscale: Boolean
    ) : EditorEffect()

    data class ShowCorruptedImageWarning(val corruptedImageCount: Int) : EditorEffect()
    object ShowPhotoUploadInProgress : EditorEffect()
    object ShowAutoCropPrompt : EditorEffect()
    object ShowReadjustPhotoBanner : EditorEffect()
    object CropResetWarning : EditorEffect()
    data class ShowStretchedPhotosWarning(val editorFeature: EditorFeature) : EditorEffect()
    object ShowRetryPrompt : EditorEffect()
    data class ShowPhotoUploadFailBanner(val photoCount: Int) : EditorEffect()

    /**
     * Unlike the data classes above, the banner classes are plain classes, so equality is by
     * identity. Two banners built from the same values are not equal. bannerType is declared on
     * this base, so every banner exposes it whatever its subclass.
     */
    sealed class ShowBanner(val bannerType: BannerType) : EditorEffect() {
        class ShowDefaultBanner(bannerType: BannerType) : ShowBanner(bannerType)
        class ShowBannerWithPhotoCount(
            val photoCount: Int,
            val maxCount: Int,
            bannerType: BannerType,
            val editorFeature: EditorFeature?
        ) : ShowBanner(bannerType)

        class ShowBannerWithProgress(
            val photoCount: Int,
            val shouldShowUpscale: Boolean,
            bannerType: BannerType,
            val editorFeature: EditorFeature?
        ) : ShowBanner(bannerType) {
            val progressValue: Int = 0
        }

        class ShowBannerOfType(bannerType: BannerType) : ShowBanner(bannerType)
        // The parameter is typed AutoCropBannerType, so the compiler rejects any other banner type
        // for this variant, while the other banner variants accept any BannerType.
        class ShowAutoCropBanner(
            bannerType: BannerType.AutoCropBannerType
        ) : ShowBanner(bannerType)

        // Each subtype fixes its three @StringRes ids in its superclass call, so every instance of
        // one subtype holds the same ids. They are classes rather than objects, so each
        // construction yields a new instance with identity equality.
        sealed class BannerType(
            @StringRes val titleResId: Int, @StringRes val cancelButtonResId: Int,
            @StringRes val cancelPromptResId: Int
        ) {
            class PhotoEnhanceBannerType : BannerType(
                titleResId = R.string.editor_photo_enhance_banner_title,
                cancelButtonResId = R.string.editor_cancel_enhance_resolution,
                cancelPromptResId = R.string.editor_photo_enhance_cancel_prompt
            )

            class AutoCropBannerType : BannerType(
                titleResId = R.string.editor_auto_crop_progress_processing_photos,
                cancelButtonResId = R.string.editor_auto_crop_progress_cancel,
                cancelPromptResId = R.string.editor_cancel_auto_crop_prompt_description
            )

            /**
             * Reuses the cancel button and cancel prompt strings of AutoCropBannerType and differs
             * only in its title id.
             */
            class FaceDetectionBannerType : BannerType(
                titleResId = R.string.editor_face_detection_banner_title,
                cancelButtonResId = R.string.editor_auto_crop_progress_cancel,
                cancelPromptResId = R.string.editor_cancel_auto_crop_prompt_description
            )
        }
    }

    object HideBanner : EditorEffect()
    data class UpdateEditorTitle(val title: String) : EditorEffect()
    data class UpdateEditorHomeAsUpIndicator(
        val indicatorIconResource: Int
    ) : EditorEffect()

    object ShowFinishPrompt : EditorEffect()
    data class ShowTemplateChangePrompt(val template: Template) : EditorEffect()
    data class ScrollToPosition(val position: Int) : EditorEffect()
    data class SetupAndShowPopUpMenu(
        val view: View,
        val imageComponent: ImageComponent,
        val componentPosition: Int,
        val popUpMenuFeature: PopUpMenuFeature
    ) : EditorEffect()

    data class ShowUpsellDialog(
        val upsell: Upsell,
        val upsellIndex: Int
    ) : EditorEffect()

    data class ShowAttributePreviewDialog(
        val upgradeableName: String?,
        val attribute: UpgradeableComponent.UpgradeableComponentAttributes?
    ) : EditorEffect()

    data class SetLayoutSelector(
        val pages: List<Page>,
        val selectedAssetId: String?
    ) : EditorEffect()

    /**
     * isLoading travels with a nullable month, so a loading state can be sent before any month is
     * known.
     */
    data class SetCalendarMonthBanner(
        val selectedMonth: CalendarMonth?,
        val isLoading: Boolean
    ) : EditorEffect()

    /**
     * selectedMonthId is a non-null String here, unlike SetCalendarMonthBanner, whose selected
     * month may be null.
     */
    data class ShowCalendarStartingMonthSelectorDialog(val monthsList: List<CalendarMonth>, val selectedMonthId: String) : EditorEffect()

}
