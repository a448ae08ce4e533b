package app.core.main.ui.editor.bookeditor.designservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.module.editor.bookeditor.designservice.DesignServiceBookEditorViewModel

/** The design service editor's page: the project's photos, each of which can be made the cover. */
class DesignServiceFragment : Fragment() {

    lateinit var viewModel: DesignServiceBookEditorViewModel
    val adapter = DesignServiceSlideAdapter { index -> viewModel.toggleSlideAttribute(index, DesignServicePageAttributes.COVER) }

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
        slideHelper.transactionStateLiveData.observe(viewLifecycleOwner) { adapter.submit(slideHelper.slides) }
        viewModel.onDetached()
        viewModel.clearSelectedPhotos()
    }
}
