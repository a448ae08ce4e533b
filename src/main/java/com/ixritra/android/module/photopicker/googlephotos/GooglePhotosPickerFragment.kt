/*
 * Lists Google Photos for picking by feeding a GooglePhotosAdapter from the view model's
 * repository LiveData. onViewCreated starts a full load and caches an access token.
 * setupRecyclerView must run before refreshPhotos, because it creates the lateinit scroll listener
 * that refreshPhotos resets and that requests further pages. The observer branches on a numeric
 * status: it shows errors, offers relogin on 401, drives the refresh spinner, and passes photo
 * lists plus a freshly requested token to the UI on the main thread. Taps go to single or multi
 * selection, and the companion swaps the parent's container for an auto sign-in auth fragment.
 */
package com.ixritra.android.module.photopicker.googlephotos

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment
import com.ixritra.android.module.photopicker.PhotoPickerViewModel
import kotlinx.android.synthetic.main.fragment_photo_picker.*
import shared.app.core.DialogUtils
import shared.app.core.ViewIds
import shared.app.core.feature.photos.GooglePhotosAdapter
import shared.app.core.feature.photos.auth.GooglePhotosAuthFragment
import shared.app.core.feature.photos.auth.ReloginAction
import shared.app.core.feature.photos.auth.TokenUpdateRunnable
import shared.app.core.util.EndlessScrollListener

class GooglePhotosPickerFragment : BasePhotoPickerFragment(), GooglePhotosAdapter.OnPhotoSelectedListener {

    private lateinit var photoRecyclerViewAdapter: GooglePhotosAdapter<GooglePhoto>
    private lateinit var endlessScrollListener: EndlessScrollListener
    private var accessToken: String? = null

    // Exposes the protected view model to the scroll listener
    internal val pickerViewModel: PhotoPickerViewModel?
        get() = viewModel

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Uses whatever token is cached at this moment, which may still be null. Statuses 4 and 2
        // later supply a freshly requested token.
        photoRecyclerViewAdapter = GooglePhotosAdapter<GooglePhoto>(this, viewModel?.userId, accessToken).apply {
            // Stable ids let RecyclerView match rows across successive setPhotos calls.
            setHasStableIds(true)
        }
        photoPickerRecyclerView.adapter = photoRecyclerViewAdapter
        // This is the default empty view. The error branch swaps in loadErrorLayout and status 2
        // restores this one.
        photoPickerRecyclerView.setEmptyStateView(emptyStateLayout)
        photoPickerRecyclerView.layoutManager?.let {
            endlessScrollListener = PhotosEndlessScrollListener(it, this)
        }
        photoPickerRecyclerView.addOnScrollListener(endlessScrollListener)

        retryNowButton.setOnClickListener {
            viewModel?.loadPhotos(true)
        }
    }

    override fun observePhotos() {
        super.observePhotos()
        // Bound to this fragment's lifecycle, so updates stop once it is destroyed.
        viewModel?.googlePhotosRepository?.photosLiveData?.observe(this,
                Observer { photos ->
                    photoPickerSwipeRefreshLayout.isRefreshing = false
                    // The spinner is cleared above first, so a null value or an unknown status
                    // only stops the spinner, and only status 3 turns it back on.
                    when (photos?.status) {
                        // error
                        1 -> {
                            DialogUtils.showErrorDialog(this,
                                    getString(R.string.general_error), photos.message, true, cancelable = false)
                            photoPickerRecyclerView.setEmptyStateView(loadErrorLayout)
                        }
                        // unauthorized
                        401 -> {
                            // Non-cancelable dialog whose extra button runs ReloginAction with
                            // this fragment.
                            DialogUtils.showErrorDialog(this,
                                    getString(R.string.general_error), photos.message, false,
                                    getString(R.string.photo_picker_dialog_button_relogin), ReloginAction(this), false)
                        }
                        // loading
                        3 -> {
                            photoPickerSwipeRefreshLayout.isRefreshing = true
                        }
                        4 -> {
                            @Suppress("UNCHECKED_CAST")
                            val data = photos.data as ArrayList<GooglePhoto>?
                            if(data != null) {
                                // Asks for a token again instead of reusing accessToken. The
                                // callback may arrive off the main thread, hence runOnUiThread. If
                                // the activity is gone the update is dropped, and a null token is
                                // passed through as null.
                                viewModel?.requestToken() { token, error ->
                                    getActivity()?.runOnUiThread {
                                        photoRecyclerViewAdapter.setPhotos(data, token?.token)
                                    }
                                }
                            }
                        }
                        2 -> {
                            // Undoes a previous switch to loadErrorLayout before new data arrives.
                            photoPickerRecyclerView.setEmptyStateView(emptyStateLayout)
                            @Suppress("UNCHECKED_CAST")
                            val notAuthorizedData = photos.data as ArrayList<GooglePhoto>?
                            if(notAuthorizedData != null) {
                                viewModel?.requestToken() { token, error ->
                                    getActivity()?.runOnUiThread(TokenUpdateRunnable(notAuthorizedData, this, token))
                                }
                            }
                        }
                    }
                }
        )
    }

    override fun refreshPhotos(action: () -> Unit) {
        if(viewModel != null) {
            // Clears the listener's paging state so page counting restarts with the full reload.
            // Nothing happens when the view model is null.
            endlessScrollListener.reset()
            viewModel?.loadPhotos(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initial load passes true, the same flag used by refresh and retry.
        viewModel?.loadPhotos(true)
        viewModel?.requestToken() { token, error ->
            accessToken = token?.token
        }
    }

    /**
     * Any Photo that is not a GooglePhoto fails this cast with ClassCastException.
     */
    override fun onPhotoSelected(photo: Photo) {
        (photo as GooglePhoto).let { googlePhotoPhoto ->
            if(viewModel?.multiSelect == true) {
                viewModel?.toggleSelection(googlePhotoPhoto)
            } else {
                viewModel?.selectPhoto(googlePhotoPhoto)
            }
        }
    }

    companion object {

        @JvmStatic
        fun replaceWithAuthFragment(googlePhotosPickerFragment: GooglePhotosPickerFragment) {
            // Does nothing without a parent fragment or without a container view in it.
            // requireView throws if the parent's view does not exist yet.
            googlePhotosPickerFragment.parentFragment?.childFragmentManager?.let{ fragmentManager ->
                val content = googlePhotosPickerFragment.parentFragment
                        ?.requireView()
                        ?.findViewById<FrameLayout>(ViewIds.fragmentContainer)
                if (content != null) {
                    fragmentManager
                            .beginTransaction()
                            .replace(content.id, GooglePhotosAuthFragment().apply {
                                arguments = Bundle().apply {
                                    putBoolean("argument_is_auto_sign_in", true)
                                }
                            })
                            .commit()
                    // Applies the replace immediately, so the auth fragment is attached when this
                    // returns.
                    fragmentManager.executePendingTransactions()
                }
            }
        }
    }
}
