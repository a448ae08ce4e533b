/*
 * Lists Google Photos in a RecyclerView inside the shared photo picker and turns user and scroll
 * events into PhotoPickerViewModel actions. setupRecyclerView builds the adapter with the view
 * model's view type and Google token, then attaches an endless scroll listener. initViewModel
 * feeds googlePhotosLiveData into the adapter and shows the progress bar while the auth state is
 * Loading. Scrolling toward the end dispatches NavigateHome, a refresh resets the listener's
 * paging and dispatches NavigateBack, and photo taps dispatch OnPhotoSelected.
 */
package app.socialauth

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.photopicker.action.PhotoPickerAction.NavigationAction
import app.photopicker.action.PhotoPickerAction.OnPhotoSelected
import app.photopicker.action.PhotoPickerAdapter
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment
import signin.SignInState

class GooglePhotosPickerFragment : BasePhotoPickerFragment(), PhotoPickerAdapter.OnPhotoClickListener<Photo> {

  lateinit var photoRecyclerViewAdapter: PhotoPickerAdapter<GooglePhoto>
  private lateinit var endlessScrollListener: EndlessScrollListener

  inner class EndlessScrollListener(layoutManager: RecyclerView.LayoutManager) : app.ui2.EndlessScrollListener(layoutManager, 4) {
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
      photoPickerViewModel.processPhotoPickerViewAction(NavigationAction.NavigateHome.instance)
    }
  }

  override fun onPhotoClicked(item: Photo) {
    // The cast requires every clicked item to be a GooglePhoto; any other Photo would throw
    // ClassCastException.
    photoPickerViewModel.processPhotoPickerViewAction(OnPhotoSelected(item as GooglePhoto))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    photoPickerViewModel.processPhotoPickerViewAction(NavigationAction.NavigateBack.instance)

    photoPickerViewModel.processPhotoPickerViewAction(NavigationAction.NavigateToAlbums.instance)
  }

  override fun setupRecyclerView() {
    super.setupRecyclerView()
    photoRecyclerViewAdapter = PhotoPickerAdapter(
        this,
        photoPickerViewModel.photoViewType,
        photoPickerViewModel.googleToken
    )
    photoRecyclerViewAdapter.setHasStableIds(true)
    binding.run {
      recyclerView.adapter = photoRecyclerViewAdapter
      topBarLinearLayout.visibility = View.GONE
      recyclerView.setEmptyStateView(emptyStateView)
      // endlessScrollListener is assigned only when a layout manager is set, and the next line
      // reads it, so the layout manager must exist by this point.
      recyclerView.layoutManager?.let { endlessScrollListener = EndlessScrollListener(it) }
      recyclerView.addOnScrollListener(endlessScrollListener)
      actionView.setOnClickListener {
        photoPickerViewModel.processPhotoPickerViewAction(NavigationAction.NavigateToCamera.instance)
      }
    }
  }

  override fun initViewModel() {
    super.initViewModel()

    photoPickerViewModel.googlePhotosLiveData.observe(this) {
      // photoRecyclerViewAdapter is lateinit, so setupRecyclerView must have run before the first
      // list is delivered.
      photoRecyclerViewAdapter.submitList(it)
    }

    photoPickerViewModel.googlePhotosAuthLiveData.observe(this) {
      binding.loadingProgressBar.visibility = if (it is SignInState.Loading) View.VISIBLE else View.GONE
    }

  }

  override fun onRefresh() {
    endlessScrollListener.apply {
      currentPage = 0
      previousTotalItemCount = 0
      isLoading = true
    }
    photoPickerViewModel.processPhotoPickerViewAction(NavigationAction.NavigateBack.instance)
  }

}
