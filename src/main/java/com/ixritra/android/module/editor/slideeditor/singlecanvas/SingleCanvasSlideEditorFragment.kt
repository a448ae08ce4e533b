package com.ixritra.android.module.editor.slideeditor.singlecanvas

import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import app.slide.drag.DragStartListener
import app.support.getPhoto
import com.ixritra.android.R
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment
import com.ixritra.android.widgets.editor.EditorImageView

/**
 * One slide of the single-canvas editor: a photo view a slot, side by side. A photo of the tray
 * dropped on a slot fills it; a slot dragged onto the tray gives its photo back.
 */
class SingleCanvasSlideEditorFragment : BaseSlideEditorFragment<SingleCanvasSlideEditorViewModel>() {

    override val viewModel: SingleCanvasSlideEditorViewModel
        get() = (requireActivity() as SingleCanvasSlideEditorActivity).viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideIndex = arguments?.getInt(ARG_SLIDE_INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { id = R.id.slideEditorSlideLayout }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshSlides()
    }

    override fun prepareSlides() {
        layoutAsset = viewModel.slideHelper.layoutAsset
        val slide = viewModel.prepareSlide(slideIndex)
        imageComponentCount = slide.imageTypeComponents.size
        val slots = view as? LinearLayout ?: return
        slots.removeAllViews()
        slide.imageTypeComponents.forEachIndexed { index, component ->
            val slot = EditorImageView(requireContext(), imageComponent = component)
            slot.setTag(R.id.componentId, component.id)
            slot.setTag(R.id.photo, component.photo)
            slot.setPhotoAndUri(component.photo)
            slot.setOnClickListener { onComponentClick(it, component, index) }
            slot.setOnLongClickListener(DragStartListener(slot, "clipLabelFromPrimarySlide"))
            slot.setOnDragListener { _, event ->
                val dropped = (event.localState as? View)?.getPhoto()
                val componentId = component.id
                if (event.action == DragEvent.ACTION_DROP && event.clipDescription?.label == "clipLabelFromTray" &&
                    dropped != null && componentId != null) {
                    val current = component.photo
                    if (current == null) onPhotoDropped(componentId, dropped) else onPhotoReplaced(componentId, dropped, current)
                }
                true
            }
            slots.addView(slot, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    override fun <T : ViewDataBinding> updateBindings() = prepareSlides()

    override fun showBlockedState() {
        view?.alpha = 0.5f
    }

    override fun showDefaultState() {
        view?.alpha = 1f
    }

    companion object {
        private const val ARG_SLIDE_INDEX = "slide_index"

        fun newInstance(slideIndex: Int) = SingleCanvasSlideEditorFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SLIDE_INDEX, slideIndex) }
        }
    }
}
