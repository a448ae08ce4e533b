/*
 * Lists Instagram photos in a RecyclerView and turns taps, scrolling and refreshes into
 * PhotoPickerAction messages for the photoPickerViewModel inherited from BasePhotoPickerFragment.
 * setupRecyclerView builds the adapter and the LoadMoreScrollListener. initViewModel feeds album
 * data and the loading flag back into those views, and onRefresh rewinds the scroll listener's
 * paging state.
 */
package app.events

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clicks.MultiClickListener2
import app.photopicker.action.PhotoPickerAction
import app.photopicker.action.PhotoPickerAdapter
import com.ixritra.android.data.model.InstagramPhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment

class InstagramPhotoPickerFragment : BasePhotoPickerFragment(),
        PhotoPickerAdapter.OnPhotoClickListener<Photo> {

    lateinit var endlessScrollListener: LoadMoreScrollListener

    lateinit var photoRecyclerViewAdapter: PhotoPickerAdapter<in InstagramPhoto>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        photoPickerViewModel.processPhotoPickerViewAction(
                PhotoPickerAction.ViewModeAction.SwitchToGrid
        )
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        photoRecyclerViewAdapter = PhotoPickerAdapter<InstagramPhoto>(
                listener = this,
                viewMode = photoPickerViewModel.photoViewType,
                label = null
        )
        photoRecyclerViewAdapter.setHasStableIds(true)

        binding.recyclerView.adapter = photoRecyclerViewAdapter
        binding.topBarLinearLayout.visibility = View.GONE

        binding.recyclerView.setEmptyStateView(binding.emptyStateLayout)

        // endlessScrollListener is assigned only when the recycler view already has a layout
        // manager; without one the next line fails because the lateinit property is unset.
        binding.recyclerView.layoutManager?.apply {
            endlessScrollListener = LoadMoreScrollListener(this, this@InstagramPhotoPickerFragment)
        }
        binding.recyclerView.addOnScrollListener(endlessScrollListener)
        binding.actionButton.setOnClickListener(MultiClickListener2(9, this@InstagramPhotoPickerFragment))

    }

    override fun initViewModel() {
        super.initViewModel()

        // This observer writes to photoRecyclerViewAdapter, so setupRecyclerView must have run
        // before the first album is delivered; a loaded value of true shows the progress bar and
        // false hides it.
        photoPickerViewModel.albumSelectedLiveData.observe(this) { photoRecyclerViewAdapter.submitList(it) }
        photoPickerViewModel.albumLoadedLiveData.observe(this) { binding.loadingProgressBar.visibility = if (it) View.VISIBLE else View.GONE }

    }

    override fun onPhotoClicked(photo: Photo) {
        // The cast throws ClassCastException for any Photo that is not an InstagramPhoto.
        val googlePhoto = photo as InstagramPhoto
        photoPickerViewModel.processPhotoPickerViewAction(
                PhotoPickerAction.OnPhotoSelected(googlePhoto)
        )
    }

    override fun onRefresh() {
        // All three paging fields are reset together, before the list-mode action is sent.
        endlessScrollListener.currentPage = 0
        endlessScrollListener.previousTotalItemCount = 0
        endlessScrollListener.loading = true
        photoPickerViewModel.processPhotoPickerViewAction(
                PhotoPickerAction.ViewModeAction.SwitchToList
        )
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }

    class LoadMoreScrollListener(
            layoutManager: RecyclerView.LayoutManager, val fragment: InstagramPhotoPickerFragment
    ) :
            app.ui2.EndlessScrollListener(layoutManager, 5) {
        /**
         * Ignores page and totalItemsCount and sends the same SwitchToGrid action that
         * onViewCreated sends.
         */
        override fun onLoadMore(page: Int, totalItemsCount: Int) {
            fragment.photoPickerViewModel.processPhotoPickerViewAction(
                    PhotoPickerAction.ViewModeAction.SwitchToGrid
            )

        }
    }
}
