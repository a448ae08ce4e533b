/*
 * Base for book-editor bottom-bar fragments: it inflates and binds one fixed layout, and because
 * it is abstract and implements View.OnClickListener, each subclass must supply onClick.
 */
package app.bookeditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import databinding.FragmentBaseBookEditorBottomBarLayoutBinding
import editor.BaseEditorViewModel
import app.slides.SlideRepository

abstract class BaseBookEditorBottomBarFragment<
    slide : Slide,
    editorDataRepository : SlideRepository<slide>,
    editorViewModel : BaseEditorViewModel<slide, editorDataRepository>,
    > : BaseFragment<FragmentBaseBookEditorBottomBarLayoutBinding>(), View.OnClickListener {

    /**
     * Final, so no subclass can swap the layout; the binding is set before the view is returned,
     * so code running after onCreateView can use it.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_book_editor_bottom_bar_layout, container, false).also {
            binding = FragmentBaseBookEditorBottomBarLayoutBinding.bind(it)
        }
    }
}
