/*
 * Shows the design service editor's slides in a two-column grid, read from the slide helper of a
 * view model shared with the host activity. Each cell shows the slide's first photo and a label
 * that either marks the slide as the cover or offers to make it the cover. Tapping the label asks
 * the view model to toggle the COVER attribute of that slide. The grid is resubmitted when the
 * slides change and when the transaction state changes. Each time the view is created, it calls
 * onDetached and clearSelectedPhotos on the view model.
 */
package app.core.main.ui.editor.bookeditor.designservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.PhotoRowAdapter
import app.util2.showPhoto
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.editor.bookeditor.designservice.DesignServiceBookEditorViewModel

/** The design service editor's page: the project's photos, each of which can be made the cover. */
class DesignServiceFragment : Fragment() {

    lateinit var viewModel: DesignServiceBookEditorViewModel
    /** The design service's photos; a cell's button makes its photo the cover, or a page again. */
    val adapter = PhotoRowAdapter<Slide>(R.layout.item_design_service_slide) { slide, _ ->
        photo.showPhoto(slide.imageTypeComponents.firstNotNullOfOrNull { it.photo })
        // Only a slide whose attribute is exactly COVER shows the cover text; every other slide
        // shows the make-cover text.
        val isCover = slide.designServicePageAttribute == DesignServicePageAttributes.COVER
        label.setText(if (isCover) R.string.design_service_cover else R.string.design_service_make_cover)
        // bindingAdapterPosition is read when the label is tapped, not when the cell is bound, so
        // the position sent matches the cell's place at the time of the tap.
        label.setOnClickListener { viewModel.toggleSlideAttribute(bindingAdapterPosition, DesignServicePageAttributes.COVER) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_design_service_book_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity()).get(DesignServiceBookEditorViewModel::class.java)
        view.findViewById<RecyclerView>(R.id.designServiceSlideList).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@DesignServiceFragment.adapter
        }
        val slideHelper = viewModel.slideHelper
        slideHelper.slidesLiveData.observe(viewLifecycleOwner) { adapter.submit(it) }
        // On a transaction state change, the slides are read again from slideHelper.slides rather
        // than from the value the live data last posted.
        slideHelper.transactionStateLiveData.observe(viewLifecycleOwner) { adapter.submit(slideHelper.slides) }
        // These two calls run after the observers are set up, and they run again on every view
        // creation.
        viewModel.onDetached()
        viewModel.clearSelectedPhotos()
    }
}
