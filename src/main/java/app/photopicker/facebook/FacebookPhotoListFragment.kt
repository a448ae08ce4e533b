/*
 * Lists Facebook photos for the photo picker and forwards each tapped photo to the shared
 * photoPickerViewModel as a selection. On view creation, refresh and retry it sends ConfirmPhotos
 * to the view model. Successful photoViewLiveData results are submitted to the adapter, and photo
 * count changes hide the top bar and update the empty state. A PhotoScrollListener sends a further
 * action when its base listener asks for more items, and onRefresh resets that listener's paging
 * counters first.
 */
package app.photopicker.facebook

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.photopicker.action.PhotoPickerAction
import app.photopicker.action.PhotoPickerAdapter
import app.ui2.EndlessScrollListener
import com.ixritra.android.data.model.facebook.FacebookPhoto
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment

class FacebookPhotoListFragment : BasePhotoPickerFragment(),
    PhotoPickerAdapter.OnPhotoClickListener<FacebookPhoto> {

    /**
     * Assigned in setupRecyclerView. The photoViewLiveData observer reads it, so it must exist
     * before the first successful result arrives.
     */
    lateinit var photoRecyclerViewAdapter: PhotoPickerAdapter<FacebookPhoto>
    private lateinit var endlessScrollListener: PhotoScrollListener

    override fun onPhotoClicked(photo: FacebookPhoto) {
        photoPickerViewModel.processPhotoPickerViewAction(
            PhotoPickerAction.OnPhotoSelected(
                photo
            )
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        photoPickerViewModel.processPhotoPickerViewAction(PhotoPickerAction.ConfirmAction.ConfirmPhotos)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        photoRecyclerViewAdapter =
            PhotoPickerAdapter<FacebookPhoto>(listener = this, viewMode = photoPickerViewModel.photoViewType, null)
        // RecyclerView rejects this call once the adapter has observers, so it has to come before
        // the adapter is attached below.
        photoRecyclerViewAdapter.setHasStableIds(true)
        binding.run {

            topBarLinearLayout.visibility = View.GONE
            photoRecyclerView.adapter = photoRecyclerViewAdapter
            photoRecyclerView.setEmptyStateView(emptyStateLayout)
            photoRecyclerView.layoutManager?.let {
                // Requires the layout manager to be set before this runs. Otherwise the lateinit
                // listener is never assigned and addOnScrollListener cannot read it.
                endlessScrollListener = PhotoScrollListener(it, this@FacebookPhotoListFragment)
            }
            photoRecyclerView.addOnScrollListener(endlessScrollListener)
            retryButton.setOnClickListener(::onRetryClicked)
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        photoPickerViewModel.photoViewLiveData.observe(
            this,
            Observer {
                // A failed result leaves the current list on screen.
                if (it.isSuccess) photoRecyclerViewAdapter.submitList(it.payLoad)
            }
        )
        photoPickerViewModel.photoCountLiveData.observe(
            this,
            Observer {
                binding.run {
                    binding.topBarLinearLayout.visibility = View.GONE
                    // The empty state shows only while no photo is listed.
                    photoRecyclerView.updateState()
                }
            }
        )
    }

    private fun onRetryClicked(view: View) = onRefresh()

    override fun onRefresh() {
        run {
            // Clearing the page, previous count and loading flag makes the listener count pages
            // from the start again for the reloaded list.
            endlessScrollListener.currentPage = 0
            endlessScrollListener.previousTotalItemCount = 0
            endlessScrollListener.loading = true
            photoPickerViewModel.processPhotoPickerViewAction(PhotoPickerAction.ConfirmAction.ConfirmPhotos)
        }
    }

    /**
     * Keeps the fragment so that load-more requests from the EndlessScrollListener base reach its
     * view model.
     */
    private class PhotoScrollListener(
        layoutManager: RecyclerView.LayoutManager,
        private val fragment: FacebookPhotoListFragment
    ) : EndlessScrollListener(layoutManager, 4) {

        override fun onLoadMore(
            page: Int,
            totalItemsCount: Int
        ) {
            fragment.photoPickerViewModel.processPhotoPickerViewAction(PhotoPickerAction.ConfirmAction.CancelPhotos)
        }
    }
}
