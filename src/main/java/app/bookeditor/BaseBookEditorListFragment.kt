/*
 * Base for book-editor list fragments: it inflates a list layout and binds it as a
 * RecyclerRootBinding. The fourth type parameter ties each subclass to a BaseSlideListAdapter of
 * the same slide type.
 */
package app.bookeditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import app.databinding.RecyclerRootBinding
import editor.BaseEditorViewModel
import app.slides.SlideRepository
import app.ui2.ReorderItemTouchCallback

abstract class BaseBookEditorListFragment<
    slide : Slide,
    editorDataRepository : SlideRepository<slide>,
    editorViewModel : BaseEditorViewModel<slide, editorDataRepository>,
    bookEditorListAdapter : BaseSlideListAdapter<slide>,
    > : BaseFragment<RecyclerRootBinding>() {

    /**
     * Starts null and is not set in this class, so any reader must handle null.
     */
    var adapter: ReorderItemTouchCallback? = null

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_base_book_editor_list, container, false).also { view ->
            binding = RecyclerRootBinding.bind(view)
        }
}
