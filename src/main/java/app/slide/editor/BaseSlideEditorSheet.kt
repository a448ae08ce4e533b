package app.slide.editor

import app.slides.SlideRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixritra.android.data.model.Slide
import editor.BaseEditorViewModel

/**
 * Abstract base for bottom-sheet slide editors.
 *
 * Subclasses should specialize with their concrete Slide type, repository,
 * view model, adapter, and binding.
 */
abstract class BaseSlideEditorSheet<
        S : Slide,               // Slide model
        R : SlideRepository<S>,  // Repository
        out VM : BaseEditorViewModel<S, R>, // Editor view model
        A : SlideListAdapter<S>,       // RecyclerView adapter
        B : androidx.viewbinding.ViewBinding                     // Binding
        > : BottomSheetDialogFragment(),
    SlideListAdapter.OnSlideClickListener<S> {

}
