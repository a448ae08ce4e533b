/*
 * Base for the slide editor's data pane: it inflates SlideEditorDataBinding into the fragment's
 * binding and holds a pager adapter of the subclass's chosen type plus an optional photo tray
 * adapter.
 */
package app.editor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.databinding.SlideEditorDataBinding
import app.editor.PhotoTrayAdapter
import app.slides.SlideRepository
import com.ixritra.android.data.model.Slide
import editor.BaseEditorViewModel

abstract class BaseSlideEditorDataFragment<slide : Slide,
        editorDataRepository : SlideRepository<slide>,
        editorViewModel : BaseEditorViewModel<slide, editorDataRepository>,
        slideEditorViewPagerAdapter : BaseSlideEditorViewPagerAdapter<slide>>
    : BaseFragment<SlideEditorDataBinding>() {
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SlideEditorDataBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    /**
     * Must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPagerAdapter: slideEditorViewPagerAdapter
    /**
     * Stays null until something assigns it, so callers need a null check.
     */
    var photoTrayListAdapter: PhotoTrayAdapter? = null

}
