package app.source.main.ui.module.editor.tiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.module.editor.bookeditor.phototiles.FrameColorSelectedLambda
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesBookEditorViewModel

/** The photo tiles editor's page: the tiles of the project in a grid, and the frame colours of its size to pick from. */
class PhotoTilesBookEditorFragment : Fragment() {

    lateinit var viewModel: PhotoTilesBookEditorViewModel
    val adapter = PhotoTilesBookEditorAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_tiles_book_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity()).get(PhotoTilesBookEditorViewModel::class.java)
        val repository = viewModel.photoTilesRepository
        view.findViewById<RecyclerView>(R.id.photoTilesList).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@PhotoTilesBookEditorFragment.adapter
        }
        repository.photoTilesData.observe(viewLifecycleOwner) { adapter.submit(it) }
        repository.transactionStates.observe(viewLifecycleOwner) {
            if (repository.photoTilesData.value != null) adapter.submit(repository.photoTilesData.value!!, runCatching { repository.label }.getOrNull())
        }
        viewModel.applyTheme()
        viewModel.loadPhotoTiles()

        val onFrameColorSelected = FrameColorSelectedLambda(this)
        val colors = view.findViewById<LinearLayout>(R.id.photoTilesFrameColors)
        repository.frameColors.mapNotNull { it.color }.forEach { color ->
            colors.addView(TextView(requireContext()).apply {
                text = color
                setPadding(24, 16, 24, 16)
                setOnClickListener { onFrameColorSelected(color) }
            })
        }
    }

    companion object {
        fun newInstance(projectId: String, isNewProject: Boolean) = PhotoTilesBookEditorFragment().apply {
            arguments = bundleOf("project_id" to projectId, "arg_is_new_project" to isNewProject)
        }
    }
}
