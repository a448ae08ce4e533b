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
 * Because the class is sealed, an exhaustive `when` over actions stops compiling until every new
 * subtype is handled.
 */
sealed class EditorAction2 {
    /**
     * Object actions are singletons and carry no data, so repeated emissions are equal to each
     * other.
     */
    object DismissPageLimitDialog : EditorAction2()
    object ClearEditorSelection : EditorAction2()
    object HideProgressDialog : EditorAction2()
    object ShowSaveChangesPrompt : EditorAction2()
    data class ShowMaxPageLimitReachedDialog(
        val productFamilyName: String?,
        val permissibleLimit: Int
    ) : EditorAction2()

    data class ShowMinPageLimitReachedDialog(
        val productFamilyName: String?,
        val permissibleLimit: Int
    ) : EditorAction2()

    data class ShowProgressDialog(
        val message: String
    ) : EditorAction2()

    data class TogglePresetSelection(
        val enable: Boolean
    ) : EditorAction2()

    data class ToggleFrameSelection(
        val isEnabledOnBookEditor: Boolean,
        val isEnabledOnSlideEditor: Boolean,
        val additionalField: AttributeAdditionalField
    ) : EditorAction2()

    data class ShowErrorForLowResAndMissingComponents(
        val message: String
    ) : EditorAction2()

    data class ShowWarningForLowResAndMissingComponents(
        val message: String
    ) : EditorAction2()

    data class ToggleAccessorySelection(
        val isEnable: Boolean,
        val accessoryAdditionalFields: AttributeAdditionalField?
    ) : EditorAction2()

    data class ToggleTemplateSelection(
        val isEnable: Boolean
    ) : EditorAction2()

    data class ShowLayoutPicker(
        val assetSlides: List<Slide>,
        val selectedSlideId: String?
    ) : EditorAction2()

    data class ShowErrorDialog(val errorMessage: String) : EditorAction2()

    data class ShowErrorDialogAndDismissActivity(val errorMessage: String) : EditorAction2()

    data class ShowProjectIsPurchasedErrorDialog(val errorMessage: String) : EditorAction2()

    /**
     * Every field defaults to null, so `ShowDialog()` with no arguments is valid.
     */
    data class ShowDialog(
        val title: String? = null,
        val message: String? = null,
        val customOkButton: String? = null
    ) : EditorAction2()

    object ShowDiscardEditsPrompt : EditorAction2()
    object ShowUnsavedChangesPrompt : EditorAction2()
    object ShowLoadingIndicator : EditorAction2()
    object HideLayoutPicker : EditorAction2()
    object ShowPhotoPicker : EditorAction2()
    object ShowTemplatePicker : EditorAction2()
    object ShowBookPreview : EditorAction2()
    object ShowBookSettings : EditorAction2()
    data class ShowLowResWarning(
        val lowresPhotosCount: Int,
        val editorFeature: EditorFeature,
        val shouldShowPicsartUpscale: Boolean
    ) : EditorAction2()

    data class ShowCorruptedImageWarning(val corruptedImageCount: Int) : EditorAction2()
    object ShowPhotoUploadInProgress : EditorAction2()
    object ShowAutoCropPrompt : EditorAction2()
    object ShowReadjustPhotoBanner : EditorAction2()
    object CropResetWarning : EditorAction2()
    data class ShowStretchedPhotosWarning(val editorFeature: EditorFeature) : EditorAction2()
    object ShowRetryPrompt : EditorAction2()
    data class ShowPhotoUploadFailBanner(val photoCount: Int) : EditorAction2()

    /**
     * These are plain classes, not data classes, so two banners built from the same arguments are
     * never equal; each emission counts as a new value.
     */
    sealed class ShowBanner(val bannerType: BannerType) : EditorAction2() {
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
            /**
             * This is always 0 for every instance because it is not a constructor parameter.
             */
            val progressValue: Int = 0
        }

        class ShowBannerOfType(bannerType: BannerType) : ShowBanner(bannerType)
        // The parameter type allows only auto-crop resources, which rules out a mismatched banner
        // at compile time.
        class ShowAutoCropBanner(
            bannerType: BannerType.AutoCropBannerType
        ) : ShowBanner(bannerType)

        // Each subclass bundles its three string resources, so a banner's title, cancel button and
        // cancel prompt always come from the same set.
        sealed class BannerType(
            @StringRes val titleResId: Int, @StringRes val cancelButtonResId: Int,
            @StringRes val cancelPromptResId: Int
        ) {
            /**
             * This is a class, not an object, so each instance is distinct and compares equal only
             * to itself.
             */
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

            class FaceDetectionBannerType : BannerType(
                titleResId = R.string.editor_face_detection_banner_title,
                cancelButtonResId = R.string.editor_auto_crop_progress_cancel,
                cancelPromptResId = R.string.editor_cancel_auto_crop_prompt_description
            )
        }
    }

    object HideBanner : EditorAction2()
    data class UpdateEditorTitle(val title: String) : EditorAction2()
    data class UpdateEditorHomeAsUpIndicator(
        val indicatorIconResource: Int
    ) : EditorAction2()

    object ShowFinishPrompt : EditorAction2()
    data class ShowTemplateChangePrompt(val template: Template) : EditorAction2()
    data class ScrollToPosition(val position: Int) : EditorAction2()
    /**
     * As a data class, equality and hashing include the View, and the View stays referenced for as
     * long as this action is held.
     */
    data class SetupAndShowPopUpMenu(
        val view: View,
        val imageComponent: ImageComponent,
        val componentPosition: Int,
        val popUpMenuFeature: PopUpMenuFeature
    ) : EditorAction2()

    data class ShowUpsellDialog(
        val upsell: Upsell,
        val upsellIndex: Int
    ) : EditorAction2()

    data class ShowAttributePreviewDialog(
        val upgradeableName: String?,
        val attribute: UpgradeableComponent.UpgradeableComponentAttributes?
    ) : EditorAction2()

    data class SetLayoutSelector(
        val pages: List<Page>,
        val selectedAssetId: String?
    ) : EditorAction2()

    data class SetCalendarMonthBanner(
        val selectedMonth: CalendarMonth?,
        val isLoading: Boolean
    ) : EditorAction2()

    /**
     * Unlike the other selection ids here, `selectedMonthId` is non-null, so a caller must always
     * supply one.
     */
    data class ShowCalendarStartingMonthSelectorDialog(val monthsList: List<CalendarMonth>, val selectedMonthId: String) : EditorAction2()

}
