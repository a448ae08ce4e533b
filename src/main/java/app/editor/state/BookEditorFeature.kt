/*
 * Holds the book-editor options as one immutable data class whose defaults leave most features
 * off. Nested sealed classes choose the photo tray, the list layout and the remove-page action,
 * and each variant carries its own flag or span. A change is made by copying the object with new
 * values.
 */
package app.editor.state

import com.ixritra.android.R

/**
 * allowChangePhotos here and the flag inside trayType are separate values, so copying with one
 * does not update the other.
 */
data class BookEditorFeature(
    val addPage: Boolean = false,
    val removePage: RemovePageFeature = RemovePageFeature.RemovePage(true),
    val showRemovePageAsRemovePhoto: Boolean = false,
    val addPhotos: Boolean = false,
    val rearrangePages: Boolean = false,
    val shouldDragImageComponent: Boolean = false,
    val showTemplates: Boolean = false,
    val showPreset: Boolean = false,
    val showTopBar: Boolean = false,
    val layoutManager: LayoutManager = LayoutManager.Default,
    val title: Int = R.string.editor_edit_book,
    val softInputMode: Int = 16,
    val slideQuantityAdjustment: Boolean = false,
    val preRotateLandscapeImage: Boolean = false,
    val overviewSlideOffset: Int = 0,
    val isBook: Boolean = false,
    val trayType: TrayType = TrayType.Standard(false),
    val allowChangePhotos: Boolean = false,
    val hasCover: Boolean = false,
    val fixedLayout: Boolean = false,
    val changeTemplate: Boolean = false,
    val changePreset: Boolean = false,
    val pagedOverview: Boolean = false,
    val isSlideEditor: Boolean = false,
    val contentPadding: Int = 0,
    val shouldSelectPages: Boolean = false
) {
    /**
     * The photo tray: Standard shows the project's photos, Extended also offers adding more. The
     * flag tells whether the photos may be changed.
     */
    sealed class TrayType(val allowChangePhotos: Boolean) {
        data class Standard(val changePhotos: Boolean) : TrayType(changePhotos)
        data class Extended(val changePhotos: Boolean) : TrayType(changePhotos)
    }

    sealed class LayoutManager {
        object Default : LayoutManager()
        /**
         * Only the grid variants carry a span; Default has none to read.
         */
        data class StaggeredGridLayoutManager(val span: Int) : LayoutManager()
        data class GridLayoutManager(val span: Int) : LayoutManager()
    }

    /**
     * Each subclass passes its own flag up as enabled, so callers can check enabled without
     * knowing which variant they hold. The default in BookEditorFeature is RemovePage(true).
     */
    sealed class RemovePageFeature(val enabled: Boolean) {
        data class RemovePage(val isRemovePageFeatureEnabled: Boolean) : RemovePageFeature(isRemovePageFeatureEnabled)
        data class RemovePhoto(val isRemovePageFeatureEnabled: Boolean) : RemovePageFeature(isRemovePageFeatureEnabled)
    }
}
