package photopicker

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.data.model.PhonePhotoAlbum
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.util.PermissionsUtil
import com.ixritra.android.util.PermissionsUtil.PermissionType
import app.photopicker.action.CheckMultiplePermissionRequestResult
import app.photopicker.action.LoadImageFromPhone
import app.photopicker.action.NavigateToPhonePhotoPickerFragment
import app.photopicker.action.PermissionAlbumState
import com.ixritra.android.R
import app.ui2.GridSpacing

class AlbumPickerFragment : BasePhotoPickerFragment(), AlbumAdapter.AlbumClickListener {

    companion object {
        private const val DEFAULT_PAGE = 0
    }

    /** The adapter for showing the phone's albums */
    private lateinit var recyclerViewAdapter: AlbumAdapter

    /** The list of permissions needed to fetch all of the phone's albums */
    private val permissions = arrayListOf(
        PermissionType.READ_EXTERNAL_STORAGE, PermissionType.WRITE_EXTERNAL_STORAGE,
        PermissionType.ACCESS_MEDIA_LOCATION
    )

    /** Launcher for the app's settings screen, the phone images are loaded again on return */
    val imagePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored: whatever the user did in settings, the load runs again
            // with the permissions still missing at that moment.
            viewModel.processPhotoPickerViewAction(LoadImageFromPhone(getUngrantedPermissions()))
        }

    /**
     * Handle the permission request results
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 200 is handled; results for any other code are dropped.
        when (requestCode) {
            200 -> {
                // Pass to the ViewModel the values for each state of the permissions
                viewModel.processPhotoPickerViewAction(
                    CheckMultiplePermissionRequestResult(
                        PermissionsUtil.checkPermissionStatus(permissions, grantResults, this),
                        getUngrantedPermissions()
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize RecyclerView
        setupRecyclerView()
        // The ungranted list is recomputed on every load, so it reflects permissions granted or
        // revoked since the last call.
        viewModel.processPhotoPickerViewAction(LoadImageFromPhone(getUngrantedPermissions()))
    }

    override fun setupRecyclerView() {
        recyclerViewAdapter = AlbumAdapter(this)
        viewBinding.recyclerView.adapter = recyclerViewAdapter
        viewBinding.topBarLinearLayout.visibility = View.GONE
        val spacing = NumberHelpers.dpToPx(8, requireContext())
        // Two columns here must match the two spans of the GridLayoutManager set below.
        viewBinding.recyclerView.addItemDecoration(GridSpacing(2, spacing, true))
        viewBinding.recyclerView.setEmptyStateView(viewBinding.emptyView)
        // The spinner only marks loading: pull-to-refresh is disabled just below and onRefresh
        // does nothing.
        viewBinding.swipeRefresh.isRefreshing = true
        // Stops a multi-touch gesture from reaching two album cells at once, so two albums cannot
        // be opened together.
        viewBinding.recyclerView.setMotionEventSplittingEnabled(false)
        viewBinding.swipeRefresh.isEnabled = false
        viewBinding.recyclerView.layoutManager =
            GridLayoutManager(viewBinding.recyclerView.context, 2)
    }

    /**
     * The function for initializing the [ViewModel] and setting up the [LiveData]
     * observations
     */
    override fun initViewModel() {
        super.initViewModel()

        // The phone's albums once they are read; the missing permissions are asked for first.
        viewModel.permissionAlbumState.observe(this) { state ->
            when (state) {
                is PermissionAlbumState.RequestMultiplePermissions ->
                    PermissionsUtil.requestPermissions2(this, state.permissionsNeeded)
                is PermissionAlbumState.LoadAlbumList -> recyclerViewAdapter.setAlbums(state.albumList)
                PermissionAlbumState.Denied ->
                    setEmptyState(R.layout.view_no_results_full, getString(R.string.permission_message_access_photos))
                PermissionAlbumState.Granted -> Unit
            }
            viewBinding.swipeRefresh.isRefreshing = false
        }

        // A true value reloads the images; each false value opens a new settings dialog.
        viewModel.permissionLiveData.observe(this) { permissionsGranted ->
            if (permissionsGranted) {
                // All permissions granted, load phone images
                viewModel.processPhotoPickerViewAction(LoadImageFromPhone(getUngrantedPermissions()))
            } else {
                // Not all the permissions are granted, so show a dialog to let the user
                // allow them in the settings of the app
                CustomDialogFragment().apply {
                    title = this@AlbumPickerFragment.getString(R.string.permission_title)
                    message = this@AlbumPickerFragment.getString(R.string.permission_message_access_photos)
                    okayButtonText = this@AlbumPickerFragment.getString(R.string.permission_dialog_button_go_to_settings)
                    // The listener keeps the fragment so it can use the fragment's launcher and
                    // context when OK is pressed.
                    okayListener = SettingsRedirectListener(this@AlbumPickerFragment)
                    show(this@AlbumPickerFragment.parentFragmentManager, null)
                }
            }
        }
    }

    override fun onRefresh() {

    }

    /**
     * Get the permissions that have not been granted already
     */
    private fun getUngrantedPermissions(): ArrayList<PermissionType> {
        // Keeps the declared order of permissions; an empty list means every permission is
        // granted.
        return permissions.filterNotTo(ArrayList()) { PermissionsUtil.isPermissionGranted(this, it) }
    }

    /**
     * Only the album name is passed on, so albums are told apart by name.
     */
    override fun onAlbumClick(photoAlbum: PhonePhotoAlbum) {
        viewModel.processPhotoPickerViewAction(
            NavigateToPhonePhotoPickerFragment(photoAlbum.name)
        )
    }
}
