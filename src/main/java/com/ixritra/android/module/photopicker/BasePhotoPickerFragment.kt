/*
 * Base for photo picker pages: it inflates the shared photo picker layout, connects
 * pull-to-refresh to the subclass's onRefresh, and lays out the recycler view as a grid. The view
 * model comes from the activity's ViewModelProvider in onCreate, so pages in the same activity
 * share one instance. That instance is ready before onViewCreated reads its photo view type.
 * Subclasses supply onRefresh and may override setupRecyclerView or initViewModel.
 */
package com.ixritra.android.module.photopicker

import app.photopicker.action.PhotoPickerAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseFragment

import com.ixritra.android.R
import app.databinding.FragmentPhotoPickerBinding
import app.ui2.GridSpacing
import app.ui2.StaggeredSpacing

abstract class BasePhotoPickerFragment : BaseFragment<FragmentPhotoPickerBinding>() {

  lateinit var photoPickerViewModel: PhotoPickerViewModel

  /** The same view model and binding, under the names that some of the pages use. */
  val viewModel: PhotoPickerViewModel get() = photoPickerViewModel
  val viewBinding: FragmentPhotoPickerBinding get() = binding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViewModel()
  }

  /**
   * Final so every page uses the same layout, and binding is set here before onViewCreated
   * dereferences it.
   */
  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val root: View = inflater.inflate(R.layout.fragment_photo_picker, container, false)
    binding = FragmentPhotoPickerBinding.bind(root)
    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.swipeRefreshContainer.setColorSchemeResources(R.color.colorAccent)
    binding!!.swipeRefreshContainer.setOnRefreshListener { onRefresh() }
    setupRecyclerView()
  }

  open fun setupRecyclerView() {
    // Asks the view model to show the view-mode selector before the layout manager is chosen.
    photoPickerViewModel.processPhotoPickerViewAction(PhotoPickerAction.TogglePhotoViewModeSelector(true))
    val gridSpanCount: Int
    binding!!.photoPickerRecyclerView.run {
      // The "full_photo_view" type gives a two-column vertical staggered layout, and any other
      // value gives a three-column fixed grid.
      layoutManager = if (photoPickerViewModel.photoViewType == "full_photo_view") {
        gridSpanCount = 2
        StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
      } else {
        gridSpanCount = 3
        GridLayoutManager(context, 3)
      }
      setItemViewCacheSize(40)
      isDrawingCacheEnabled = true
      drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
      setHasFixedSize(true)

      // At most one existing decoration is removed before a new one is added. When
      // setupRecyclerView runs again, for example after the view type changes, the spacing is
      // replaced rather than stacked.
      if (itemDecorationCount > 0) {
        removeItemDecoration(getItemDecorationAt(0))
      }
      if (photoPickerViewModel.photoViewType == "full_photo_view") {
        val mBigMargin = gridSpacing(
            gridSpanCount,
            context
        )
        addItemDecoration(StaggeredSpacing(mBigMargin))
      } else {
        val mBigMargin = gridSpacing(
            2,
            context
        )
        addItemDecoration(GridSpacing(gridSpanCount, mBigMargin, false))
      }

    }
  }

  open fun initViewModel() {
    photoPickerViewModel = ViewModelProvider(requireActivity()).get(PhotoPickerViewModel::class.java)
  }

  abstract fun onRefresh()

  /** Sets the message of the page's empty state; the layout names the kind of empty state. */
  fun setEmptyState(@Suppress("UNUSED_PARAMETER") layoutRes: Int, message: String) {
    binding.emptyStateLayout.text = message
  }

  fun showEmptyState() {
    binding.emptyStateLayout.visibility = View.VISIBLE
  }

  fun dismissEmptyState() {
    binding.emptyStateLayout.visibility = View.GONE
  }
}
