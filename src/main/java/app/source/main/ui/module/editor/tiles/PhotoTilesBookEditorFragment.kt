/*
 * Shows a photo tiles project as a two-column grid above a row of frame colour buttons. Tiles come
 * from the shared view model's repository. A change in either its tile data or its transaction
 * state rebinds the grid, and a transaction state change also re-reads the frame colour that fills
 * every cell's background.
 */
package app.source.main.ui.module.editor.tiles

import android.graphics.Color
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
import app.util2.PhotoRowAdapter
import app.util2.showPhoto
import com.ixritra.android.R
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.getPhotos
import com.ixritra.android.module.editor.bookeditor.phototiles.FrameColorSelectedLambda
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesBookEditorViewModel

/** The photo tiles editor's page: the tiles of the project in a grid, and the frame colours of its size to pick from. */
class PhotoTilesBookEditorFragment : Fragment() {

    lateinit var viewModel: PhotoTilesBookEditorViewModel
    /** The chosen frame colour (the repository's label); grey until one is known. */
    private var frameColor: String? = null

    /** One cell a tile: its photo, framed in the chosen frame colour. */
    val adapter = PhotoRowAdapter<PhotoTile>(R.layout.item_photo_tile_book_editor) { tile, _ ->
        photo.showPhoto(tile.getPhotos().firstOrNull())
        // A label that Color.parseColor cannot read makes it throw. runCatching turns that into
        // light grey, as with no colour: "#FF0000" gives red, an unreadable label gives grey.
        itemView.setBackgroundColor(frameColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.LTGRAY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_tiles_book_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to the activity, so the fragment shares it with the activity.
        viewModel = ViewModelProvider(requireActivity()).get(PhotoTilesBookEditorViewModel::class.java)
        val repository = viewModel.photoTilesRepository
        view.findViewById<RecyclerView>(R.id.photoTilesList).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@PhotoTilesBookEditorFragment.adapter
        }
        repository.photoTilesData.observe(viewLifecycleOwner) { adapter.submit(it) }
        // Before any tiles have arrived this does nothing. Afterwards it re-reads the label and
        // resubmits the current tiles so every cell repaints.
        repository.transactionStates.observe(viewLifecycleOwner) {
            if (repository.photoTilesData.value != null) {
                // A label read that throws resets the colour to null, giving grey cells.
                frameColor = runCatching { repository.label }.getOrNull()
                adapter.submit(repository.photoTilesData.value!!)
            }
        }
        viewModel.applyTheme()
        viewModel.loadPhotoTiles()

        val onFrameColorSelected = FrameColorSelectedLambda(this)
        val colors = view.findViewById<LinearLayout>(R.id.photoTilesFrameColors)
        // Frame colours with a null color get no button.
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
