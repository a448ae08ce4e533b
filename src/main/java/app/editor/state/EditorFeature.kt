/*
 * Describes which editor screens open and how editing behaves, as one immutable data class of
 * flags and sealed variants with defaults. The three show flags are independent booleans, so
 * nothing here stops two of them being set at once; the two derived getters read them. For
 * example, showBookAndSlideEditor true with showOnlySlideEditor false gives slideEditorEnabled
 * true and isBookBlocked false.
 */
package app.editor.state

import com.ixritra.android.module.advancededitor.editorconfig.ComponentTapMode

data class EditorFeature(
    val showOnlyBookEditor: Boolean = false,
    val showOnlySlideEditor: Boolean = false,
    val showBookAndSlideEditor: Boolean = false,
    val editorRepositoryType: EditorRepositoryType = EditorRepositoryType.DefaultRepository,
    val stretchDetectionAndFixType: StretchDetectionType = StretchDetectionType.Disabled,
    val componentTapMode: ComponentTapMode = ComponentTapMode.FULL,
    val autoCrop: Boolean = false,
    val autoCropResizeComponent: Boolean = true,
    val hasFrame: Boolean = false,
    val editMode: Boolean = false,
    val hideBannerWhileSlideEditing: Boolean = false
) {
    /** The slide editor opens on its own or from the book overview. */
    val slideEditorEnabled: Boolean
        get() = showOnlySlideEditor || showBookAndSlideEditor

    /** Only the slide editor is shown, so the book overview can't be scrolled to. */
    val isBookBlocked: Boolean
        get() = showOnlySlideEditor

    /**
     * The six repository variants are objects with no data, so each exists as a single instance
     * and is compared by identity.
     */
    sealed class EditorRepositoryType {
        object DefaultRepository : EditorRepositoryType()
        object SlideRepository : EditorRepositoryType()
        object BookRepository : EditorRepositoryType()
        object TemplateRepository : EditorRepositoryType()
        object PresetRepository : EditorRepositoryType()
        object NoRepository : EditorRepositoryType()
    }

    sealed class StretchDetectionType {
        object Disabled : StretchDetectionType()
        object Enabled : StretchDetectionType()
        object FixOnly : StretchDetectionType()
    }
}
