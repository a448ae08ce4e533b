/*
 * Shows one tile from the view model held by PhotoTilesSlideEditorActivity. On view creation it
 * takes that tile's image components, records their count and hands them to showComponents. The
 * getter casts the host activity, so the fragment runs only inside that activity.
 */
package app.main.core.module.editor.bookeditor.phototiles

import android.os.Bundle
import android.view.View
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesSlideEditorActivity
import com.ixritra.android.module.editor.slideeditor.SlidePageFragment

/** One tile of the photo tiles' slide editor, its photo seen large (a tile has no other layout). */
class PhotoTilesSlideFragment : SlidePageFragment<PhotoTilesSlideEditorViewModel>() {

    override val viewModel: PhotoTilesSlideEditorViewModel
        get() = (requireActivity() as PhotoTilesSlideEditorActivity).viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = prepareSlides()

    override fun prepareSlides() {
        // A slideIndex with no tile gives an empty list, so the count becomes zero.
        val components = viewModel.getPhotoTile(slideIndex)?.imageTypeComponents.orEmpty()
        imageComponentCount = components.size
        showComponents(components)
    }

    companion object {
        fun newInstance(slideIndex: Int) = atIndex(PhotoTilesSlideFragment(), slideIndex)
    }
}
