package app.main.core.module.editor.bookeditor.phototiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesSlideEditorActivity
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment

/** One tile of the photo tiles' slide editor, its photo seen large. */
class PhotoTilesSlideFragment : BaseSlideEditorFragment<PhotoTilesSlideEditorViewModel>() {

    override val viewModel: PhotoTilesSlideEditorViewModel
        get() = (requireActivity() as PhotoTilesSlideEditorActivity).viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideIndex = arguments?.getInt(ARG_SLIDE_INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { id = R.id.slideEditorSlideLayout }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = prepareSlides()

    override fun prepareSlides() {
        val components = viewModel.getPhotoTile(slideIndex)?.imageTypeComponents.orEmpty()
        imageComponentCount = components.size
        showComponents(components)
    }

    /** Shows the tile again as it is now. */
    override fun <T : androidx.databinding.ViewDataBinding> updateBindings() = prepareSlides()

    override fun showBlockedState() {
        view?.alpha = 0.5f
    }

    override fun showDefaultState() {
        view?.alpha = 1f
    }

    companion object {
        private const val ARG_SLIDE_INDEX = "slide_index"

        fun newInstance(slideIndex: Int) = PhotoTilesSlideFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SLIDE_INDEX, slideIndex) }
        }
    }
}
