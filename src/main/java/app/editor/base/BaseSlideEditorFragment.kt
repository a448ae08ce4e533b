package app.editor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.slides.SlideRepository
import app.databinding.SlideEditorContainerBinding
import com.ixritra.android.data.model.Slide
import editor.BaseEditorViewModel

abstract class BaseSlideEditorFragment<slide : Slide,
        editorDataRepository : SlideRepository<slide>,
        editorViewModel : BaseEditorViewModel<slide, editorDataRepository>>
    : BaseFragment<SlideEditorContainerBinding>() {
    /**
     * Final so subclasses keep the container binding, which is stored before the root is
     * returned so onViewCreated can use it.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SlideEditorContainerBinding.inflate(inflater, container, false).also { binding = it }.root
    }
}
