/*
 * Base for book-editor panel fragments. onCreateView inflates the editor layout and stores its
 * EditorPanelBinding. onViewCreated then attaches a MultiClickListener2, built with 2 and this
 * fragment, to the subtitle view. That order matters, since the second step reads the binding the
 * first one set.
 */
package app.bookeditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.clicks.MultiClickListener2
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import app.databinding.EditorPanelBinding
import editor.BaseEditorViewModel
import app.slides.SlideRepository

abstract class BaseBookEditorFragment<
    slide : Slide,
    editorDataRepository : SlideRepository<slide>,
    editorViewModel : BaseEditorViewModel<slide, editorDataRepository>,
    > : BaseFragment<EditorPanelBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_base_book_editor, container, false).also {
            binding = EditorPanelBinding.bind(it)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if binding is null; it holds here because onCreateView assigned it earlier
        // in the lifecycle.
        binding!!.subtitleTextView.setOnClickListener(MultiClickListener2(2, this))
    }
}
