/*
 * Loads more photos when scrolling nears the end. It ignores page and count and asks the
 * fragment's view model for a load with false, unlike the full reloads, which pass true.
 */
package com.ixritra.android.module.photopicker.googlephotos

import androidx.recyclerview.widget.RecyclerView
import shared.app.core.util.EndlessScrollListener

class PhotosEndlessScrollListener(layoutManager: RecyclerView.LayoutManager, private val fragment: GooglePhotosPickerFragment)
	: EndlessScrollListener(layoutManager, 4) {
	override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
		val viewModel = fragment.pickerViewModel
		viewModel?.loadPhotos(false)
	}
}
