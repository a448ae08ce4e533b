/*
 * Base for the slide editor's bottom bar: it inflates BottomBarBinding into the fragment's binding
 * and leaves onClick to subclasses through View.OnClickListener.
 */
package app.editor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.databinding.BottomBarBinding
import app.slides.SlideRepository
import com.ixritra.android.data.model.Slide
import editor.BaseEditorViewModel

abstract class BaseSlideEditorBottomBarFragment<slide : Slide,
        editorDataRepository : SlideRepository<slide>,
        editorViewModel : BaseEditorViewModel<slide, editorDataRepository>>
    : BaseFragment<BottomBarBinding>(), View.OnClickListener {
    /**
     * Final, so the binding is always stored before the root is returned; false leaves attaching
     * the view to the fragment manager.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BottomBarBinding.inflate(inflater, container, false).also { binding = it }.root
    }
}
