/*
 * Models the events the editor takes as a closed set of action types, split into four nested
 * sealed families: project, navigation, slide and view events. Because each level is sealed, a
 * `when` over EditorAction or over any one family can be checked by the compiler as exhaustive, so
 * adding a subtype breaks such expressions until they handle it. Events without a payload are
 * singleton objects compared by identity, while events with data are data classes compared field
 * by field. The types only carry data and declare no methods.
 */
package com.ixritra.android.module.advancededitor.editorconfig

import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.data.model.Upsell
import app.editor.state.EditorEffect.ShowBanner

sealed class EditorAction {
    sealed class ProjectAction : EditorAction() {
        data class SetProject(val editorParams: EditorParams) : ProjectAction()
        object ProcessSaveProject : ProjectAction()
        data class ApplyTemplate(val template: Template) : ProjectAction()
        object ResetTemplate : ProjectAction()
        object ReApplyTemplate : ProjectAction()
        object CheckCachedCompletedQueueItems : ProjectAction()
        data class UpdateProjectName(val projectName: String) : ProjectAction()
        object SaveAndExitProject : ProjectAction()
        object ActivityBeingKilled : ProjectAction()
        /**
         * Both fields have defaults, so a bare AddPhotos() has isCanceled false and a null key. A
         * cancel can be sent as AddPhotos(isCanceled = true) with the key left null.
         */
        data class AddPhotos(
            val isCanceled: Boolean = false,
            val selectedPhotoReferenceKey: String? = null
        ) : ProjectAction()

        /**
         * Follows the same default pattern as AddPhotos: CropPhoto() has isCanceled false and a
         * null Intent, so a handler cannot assume the intent is present.
         */
        data class CropPhoto(
            val isCanceled: Boolean = false,
            val uCropIntent: Intent? = null
        ) : ProjectAction()

        /**
         * All four flags default to false, so Proceed() sets none of them. A caller can name one,
         * as in Proceed(ignoreUpsellCheck = true), while the other three stay false.
         */
        data class Proceed(
            val ignoreLowResAndComponentCheck: Boolean = false,
            val ignoreProjectNameCheck: Boolean = false,
            val ignoreUpsellCheck: Boolean = false,
            val ignoreStretchCheck: Boolean = false
        ) : ProjectAction()

        data class DoneEditingText(val resultText: String) : ProjectAction()
        object GetFonts : ProjectAction()
        data class ConfirmUpsellProject(val upsellData: Upsell) : ProjectAction()
        object DeclineUpsellProject : ProjectAction()
        data class PhotoUploadFailBannerClick(val snackBarType: String) : ProjectAction()
        object LowResBannerClick : ProjectAction()
        object CorruptedPhotoBannerClick : ProjectAction()
        object PicsArtUpscaleBannerClick : ProjectAction()
        /**
         * isConfirmed has a default but the bannerType after it does not, so a call must either
         * pass isConfirmed positionally or name bannerType, e.g.
         * CancelProgressBarAction(bannerType = type).
         */
        data class CancelProgressBarAction(
            val isConfirmed: Boolean = false,
            val bannerType: ShowBanner.BannerType
        ) : ProjectAction()

        object ExitProject : ProjectAction()

        object ReadjustPhotoBannerClick : ProjectAction()

        /**
         * Carries the view and its Editable along with a String and two Float widths. As a data
         * class, its equality and hashing use all five fields, including the view and Editable
         * objects.
         */
        data class TextComponentContentChanged(
            val editable: Editable,
            val textComponentView: TextView,
            val string: String,
            val stringWidth: Float,
            val textViewMaxWidth: Float
        ) : ProjectAction()
        object LowResBannerShowEvent : ProjectAction()
        object PicsartFixButtonShowEvent : ProjectAction()
        /**
         * Identifies the upsell by an Int index, whereas ConfirmUpsellProject carries the Upsell
         * value itself; DeclineUpsell below uses the same index form.
         */
        data class ConfirmUpsell(val upsellIndex: Int) : ProjectAction()
        data class DeclineUpsell(val upsellIndex: Int) : ProjectAction()
        object MonthPickerBannerClicked : ProjectAction()
        data class CalendarMonthSelected(val calendarMonth: CalendarMonth) : ProjectAction()
        /**
         * Carries the same component and position pair as NavigateToImageEditor.
         */
        data class RetryUpload(val component: ImageComponent, val componentPosition: Int) : ProjectAction()
    }

    sealed class NavigationAction : EditorAction() {
        data class NavigateToSlideEditor(val position: Int) : NavigationAction()
        /** An action that a banner's button names by its id. */
        data class ExternalAction(val actionId: String) : NavigationAction()
        object NavigateToCart : NavigationAction()
        object NavigateToProjectList : NavigationAction()
        object NavigateToUpgradeableComponents : NavigationAction()
        object NavigateToTemplatePicker : NavigationAction()
        object NavigateToFrameColorPicker : NavigationAction()
        object NavigateToEditorUpgradableComponents : NavigationAction()
        data class NavigateToAttributeInfo(val additionalField: AttributeAdditionalField) : NavigationAction()
        object NavigateToGeneralEditorState : NavigationAction()
        /**
         * A nested sealed family: a handler can match all three variants at once with `is
         * NavigateToPhotoPicker`, or branch on each object.
         */
        sealed class NavigateToPhotoPicker : NavigationAction() {
            object IgnorePhotoCountLimits : NavigateToPhotoPicker()
            object WithLimits : NavigateToPhotoPicker()
            object SinglePhotoReplace : NavigateToPhotoPicker()
        }

        data class NavigateToImageEditor(
            val component: ImageComponent,
            val componentPosition: Int
        ) : NavigationAction()
        data class NavigateToTextInput(val textComponentView: TextView) : NavigationAction()
        data class NavigateToTextInputForQuantityUpdate(val position: Int, val quantity: Int) : NavigationAction()
        /**
         * The back-stack size travels as a plain Int with the event rather than being read by the
         * handler.
         */
        data class NavigationBackPress(val backStackCount: Int) : NavigationAction()
        data class NavigateToLayoutSelector(val position: Int) : NavigationAction()
        object NavigateToProjectNameEditor : NavigationAction()
    }

    sealed class SlideAction : EditorAction() {
        data class AddEmptyPage(val position: Int) : SlideAction()
        data class DeletePage(val position: Int) : SlideAction()
        object DeletePhotoFromSlide : SlideAction()
        data class LayoutAssetSelected(val selectedLayoutAssetSlide: Slide) : SlideAction()
        data class LayoutAssetSelectedFromSlideLayoutPicker(val selectedLayoutAssetSlide: Slide) : SlideAction()
        data class MovePhotoFromSlideImageComponentToTray(val imageComponent: ImageComponent) : SlideAction()
        /**
         * Carries the photo on each side of the swap together with the component id.
         */
        data class SwapPhotosWithSlideImageComponentAndTray(
            val componentId: String,
            val trayPhoto: Photo,
            val componentPhoto: Photo
        ) : SlideAction()

        /**
         * Carries only the tray photo and the target component id, since this variant has no
         * component photo.
         */
        data class SwapEmptyComponentWithPhotoInTray(val componentId: String, val trayPhoto: Photo) : SlideAction()
        /**
         * Holds both component ids and both photos, so each side of the swap is fully described.
         */
        data class SwapPhotos(
            val sourceComponentId: String,
            val targetComponentId: String,
            val sourcePhoto: Photo,
            val targetPhoto: Photo
        ) : SlideAction()
        /**
         * Unlike SwapPhotos, this variant has no target photo field, only the source photo and
         * both component ids.
         */
        data class SwapPhotoToEmptyImageComponent(
            val sourceComponentId: String,
            val targetComponentId: String,
            val sourcePhoto: Photo
        ) : SlideAction()
        /**
         * Holds the clicked View alongside the component and its position; TextComponentClick
         * below narrows the view to a TextView.
         */
        data class ImageComponentClick(
            val view: View,
            val component: ImageComponent,
            val componentPosition: Int
        ) : SlideAction()
        data class TextComponentClick(
            val view: TextView,
            val component: TextComponent,
            val componentPosition: Int
        ) : SlideAction()
        data class ScaleTypeSelected(val selectedLayoutAssetSlide: String) : SlideAction()
        data class UpdateQuantity(val position: Int, val quantity: Int) : SlideAction()
        data class UpdateDesignServiceSlideAttribute(
            val position: Int,
            val designServicePageAttribute: DesignServicePageAttributes
        ) : SlideAction()
    }

    /**
     * All three members are objects with no payload, so each is matched by identity.
     */
    sealed class ViewAction : EditorAction() {
        object ToggleAddMode : ViewAction()
        object ToggleDeleteMode : ViewAction()
        object ReportPageLoadEditorUpgrades : ViewAction()
    }
}
