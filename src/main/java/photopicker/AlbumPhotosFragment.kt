package photopicker

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseFragment
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment
import app.photopicker.action.PhotoPickerAdapter as PhotoAdapter
import app.photopicker.action.PhotoPickerAction
import app.ui2.GridSpacing
import app.ui2.StaggeredSpacing

class AlbumPhotosFragment : BasePhotoPickerFragment(),
    PhotoAdapter.OnPhotoClickListener<PhonePhoto>, PhotoPickerAdapter.DateSelectionListener {

    companion object {
        private const val DEFAULT_PAGE = 0
    }

    /** The adapter for showing Photo Items */
    private lateinit var recyclerViewAdapter: PhotoPickerAdapter

    /** The album name to show photos from */
    lateinit var albumName: String

    /** The listener for loading more photos while scrolling */
    private var endlessScrollListener: EndlessScrollListener? = null

    /**
     * Select all the photos of the given date
     *
     * @param date [String] this is the date of the item to select
     */
    override fun onDateSelected(date: String) {
        viewModel.selectAllOnDate(date)
        viewModel.updateBottomBarState()
    }

    /**
     * Update the [Date] to be deselected by the user
     *
     * @param date [String] this is the date of the item to deselect
     */
    override fun onDateDeselected(date: String) {
        viewModel.deselectAllOnDate(date)
        viewModel.updateBottomBarState()
    }

    override fun onPhotoClicked(photo: PhonePhoto) {
        viewModel.processPhotoPickerViewAction(PhotoPickerAction.OnPhotoSelected(photo))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Initialize the album name to load from through the phone
        albumName = arguments?.getString("args_album_name").orEmpty()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Album state is reset with the view, so the next view starts loading this album afresh.
        viewModel.processPhotoPickerViewAction(PhotoPickerAction.AlbumAction.ResetAlbum)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        viewModel.selectionButtonLiveData.observe(this) {
            // Update the top bar to show the current selection mode
            viewBinding.cancelButton.isVisible = it
        }

        // Unlike the album list, which hides the top bar, this screen shows it with the album name
        // and back button.
        viewBinding.topBarLinearLayout.isVisible = true
        viewBinding.albumNameText.text = albumName
        viewBinding.swipeRefresh.isEnabled = false

        val viewType = viewModel.photoViewType
        val selectedDateMap = viewModel.selectedDateMap

        // Initialize and set the adapter
        recyclerViewAdapter = PhotoPickerAdapter(this, viewType, this, selectedDateMap)
        viewBinding.recyclerView.adapter = recyclerViewAdapter

        // Set the layout manager per type
        val layoutManager =
            if (viewModel.photoViewType == "full_photo_view")
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            else
                GridLayoutManager(viewBinding.recyclerView.context, 3).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // Date headers fill all three columns; photo cells take one each.
                            return when (recyclerViewAdapter.getItemViewType(position)) {
                                // Date cells take the whole row
                                PhotoPickerAdapter.VIEW_TYPE_DATE -> 3
                                // 1 is the type the adapter returns for any non-String item.
                                1 -> 1
                                else -> -1
                            }
                        }
                    }
                }

        // Keep more item views cached while scrolling
        viewBinding.recyclerView.setItemViewCacheSize(40)
        viewBinding.recyclerView.setDrawingCacheEnabled(true)
        viewBinding.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)

        // Remove previous GridItemDecoration if exists
        if (viewBinding.recyclerView.itemDecorationCount > 0) {
            // Only the first decoration is removed; this keeps spacing from stacking when one is
            // already present.
            viewBinding.recyclerView.removeItemDecoration(viewBinding.recyclerView.getItemDecorationAt(0))
        }
        // Set before the decoration is added, so the spacing matches the layout chosen above.
        viewBinding.recyclerView.layoutManager = layoutManager
        // Add a grid decoration
        if (viewModel.photoViewType == "full_photo_view") {
            val spacing = NumberHelpers.dpToPx(2, viewBinding.recyclerView.context)
            viewBinding.recyclerView.addItemDecoration(StaggeredSpacing(spacing))
        } else {
            val spacing = NumberHelpers.dpToPx(2, viewBinding.recyclerView.context)
            viewBinding.recyclerView.addItemDecoration(GridSpacing(3, spacing, true))
        }

        // Set a dialog to show that the user has to wait for the
        // photo processing to be complete
        BaseFragment.showAlertWithTitle(
            this, getString(R.string.dialog_title_loading),
            1
        )
        // Start loading all the photos
        viewModel.processPhotoPickerViewAction(PhotoPickerAction.AlbumAction.CheckAllPhotos(albumName))

        // Back closes the whole activity, not just this screen.
        viewBinding.backButton.setOnClickListener { activity?.finish() }
    }

    override fun initViewModel() {
        super.initViewModel()

        // The album name reaches the ViewModel before any photos are observed.
        viewModel.processPhotoPickerViewAction(PhotoPickerAction.AlbumAction.SetAlbumName(albumName))

        // Every emission replaces the whole list, date headers included, and dismisses the loading
        // dialog shown in setupRecyclerView.
        viewModel.albumPhotosLiveData.observe(this) {
            // Hide all dialogs and show content
            BaseFragment.hideDialog(this)

            // Publish loaded photos with date of each photo added
            recyclerViewAdapter.items.clear()
            recyclerViewAdapter.items.addAll(it)
            // An empty album shows the no-results view instead of a blank grid.
            if (it.isEmpty()) {
                setEmptyState(
                    R.layout.view_no_results_full,
                    getString(R.string.photo_picker_no_albums)
                )
                showEmptyState()
            } else {
                dismissEmptyState()
            }
            // A full refresh is used because the list is rebuilt, not changed item by item.
            recyclerViewAdapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {

    }

}
