package app.editor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.slides.SlideRepository
import app.util2.ImageLoader
import com.ixritra.android.data.model.Slide
import editor.BaseEditorViewModel

abstract class BaseSlideEditorFragment<slide : Slide,
        editorDataRepository : SlideRepository<slide>,
        editorViewModel : BaseEditorViewModel<slide, editorDataRepository>>
    : BaseFragment<ImageLoader>() {
    /**
     * Final so subclasses keep the ImageLoader binding, which is stored before the root is
     * returned so onViewCreated can use it.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ImageLoader.inflate(inflater, container, false).also { binding = it }.root
    }
}
