package app.main.core.module.editor.bookeditor.phototiles

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.dao.ProjectDao
import app.shared.main.module.editor.slideeditor.SlidePagerAdapter
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.parsePhotoTilesToSlide
import com.ixritra.android.data.repository.PhotoTilesRepository
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesSlideEditorActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivity

/** The photo tiles' slide editor's pages: a tile each. */
class PhotoTilesSlidePagerAdapter(fragmentManager: FragmentManager, count: Int) :
    SlidePagerAdapter<PhotoTilesSlideFragment>(fragmentManager, count) {
    override fun createFragment(position: Int) = PhotoTilesSlideFragment.newInstance(position)
}

/** After the tiles changed, brings the pager back to the tile being edited. */
class PhotoTilesPageRunnable(
    private val activity: PhotoTilesSlideEditorActivity,
    private val state: PhotoTilesRepository.PhotoTilesTransactionState
) : Runnable {
    override fun run() {
        val pager = activity.findViewById<ViewPager>(app.core.main.ViewIds.slideEditorViewPager)
        val position = activity.viewModel.slidePosition
        if (pager.adapter != null && position < pager.adapter!!.count) pager.setCurrentItem(position, false)
    }
}

/** The tiles being edited. */
fun PhotoTilesRepository.getPhotoTiles2(): List<PhotoTile>? = getPhotoTiles()

/** The photos picked in the slide editor become the selection that the tiles' editor shows. */
fun PhotoTilesRepository.beginSlideEditorSelectionTransaction(photos: Set<Photo>) {
    selectedPhotos = photos.toMutableSet()
    updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_SELECTION_STATES, photos = photos.toList())
}

/** Stores [project] with the tiles as its save's slides. */
fun PhotoTilesRepository.commit(project: Project) {
    getPhotoTiles()?.let { tiles -> project.printboxProject.projectSave?.slides = tiles.parsePhotoTilesToSlide(slide) }
    ProjectDao().writeModel(project)
}

/** The photo picker as the slide editor opens it: photos for the project, kept under [selectedPhotosReferenceKey]. */
fun PhotoPickerActivity.IntentFactory.newEditorSinglePhotoPickingIntent(
    context: Context, projectId: String, selectedPhotosReferenceKey: String
): Intent = Intent(context, PhotoPickerActivity::class.java)
    .putExtra("projectId", projectId)
    .putExtra("selectedPhotosReferenceKey", selectedPhotosReferenceKey)
