/*
 * Base for the slide editor's top bar: onCreateView stores SlideEditorTopBarBinding, and
 * onViewCreated then uses that binding to put a click listener on the photo adjustment text view.
 */
package app.editor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.clicks.MultiClickListener2
import app.databinding.SlideEditorTopBarBinding
import app.slides.SlideRepository
import com.ixritra.android.data.model.Slide
import editor.BaseEditorViewModel

abstract class BaseSlideEditorTopBarFragment<slide : Slide,
        editorDataRepository : SlideRepository<slide>,
        editorViewModel : BaseEditorViewModel<slide, editorDataRepository>>
    : BaseFragment<SlideEditorTopBarBinding>() {
    /**
     * Final, so the binding field is always set before onViewCreated reads it.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SlideEditorTopBarBinding.inflate(inflater, container, false).also { binding = it }.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is passed to the listener, together with the value 4.
        binding.slideEditorPhotoAdjustmentTextView.setOnClickListener(MultiClickListener2(4, this))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
