package photopicker

import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.photopicker.action.PhotoPickerAction
import app.ui2.EndlessScrollListener as BaseEndlessScrollListener

/**
 * The [EndlessScrollListener] requests more photos of the album shown in a [RecyclerView]
 *
 * @param layoutManager [RecyclerView.LayoutManager] this is the layout manager of the list
 * @param photoPickerFragment [AlbumPhotosFragment] this is the fragment whose album photos
 * are loaded.
 */
class EndlessScrollListener(
    layoutManager: RecyclerView.LayoutManager,
    private val photoPickerFragment: AlbumPhotosFragment
) : BaseEndlessScrollListener(layoutManager, visibleThreshold = 100) {

    /**
     * Defines the process for actually loading more data based on page
     */
    override fun onLoadMore(pageToLoad: Int, totalItemsCount: Int) {
        // Logs the item count before each page request, to trace pagination.
        Logger.log("Current total of photos before loading page $pageToLoad: $totalItemsCount")

        // Requests are keyed by album name, which is a lateinit on the fragment and throws if read
        // before onCreate sets it.
        photoPickerFragment.viewModel.processPhotoPickerViewAction(
            PhotoPickerAction.AlbumAction.LoadMorePhotos(
                photoPickerFragment.albumName, pageToLoad
            )
        )
    }

}
