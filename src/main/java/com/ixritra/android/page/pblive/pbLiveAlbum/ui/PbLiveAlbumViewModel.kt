/*
 * Drives the album screen. handleAction turns each AlbumAction into one of two things: a
 * PhotosState or dialog event posted to the main looper, or a repository operation launched on the
 * IO dispatcher. Those operations publish their results through the internal uiState and
 * dialogState. The public and internal views share one backing LiveData each, so observers see
 * what the operations write. editMode carries the image list that resorting and downloading read,
 * and refreshAlbum clears it when publishAuthState() fails.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.di.ServiceLocator
import app.di2.AppComponent
import album.AlbumAction
import album.AlbumDialogEvent
import album.PhotosState
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import com.ixritra.android.data.model.User
import com.ixritra.android.page.pblive.PbLiveMainViewModel
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PbLiveAlbumViewModel(
    application: Application,
    val urlIdentifier: String,
    var owner: Boolean
) : PbLiveMainViewModel(application) {

    var pageIndex = 0
    var editMode: PbLiveAlbumEditMode? = null

    /**
     * Starts as NoPhotosState(null), so observers get a value before any load completes.
     */
    private val _uiState = MutableLiveData<PhotosState>(PhotosState.NoPhotosState(null))
    val uiStateLiveData: LiveData<PhotosState> = _uiState

    /** The same state, for the album operations that publish into it. */
    internal val uiState: MutableLiveData<PhotosState> get() = _uiState

    /**
     * Starts dismissed. refreshAlbum raises ConfirmAlbumDialog when the auth check fails.
     */
    private val _dialogState: MutableLiveData<AlbumDialogEvent> =
        MutableLiveData(AlbumDialogEvent.DismissAlbumDialog)
    val dialogStateLiveData: LiveData<AlbumDialogEvent> = _dialogState

    /** The same dialog event, for the album operations that publish into it. */
    internal val dialogState: MutableLiveData<AlbumDialogEvent> get() = _dialogState

    /** The signed-in user, for the album operations' bearer token and ownership check. */
    internal val cognitoUtilities = CognitoUtilities()

    /**
     * Reads userRepository on every call instead of caching, so it reflects whatever user the
     * repository holds at that moment. currentUserUuid is null whenever getUser returns null.
     */
    inner class CognitoUtilities {
        fun currentUser(): User? = userRepository.getUser()

        fun currentUserUuid(): String? = userRepository.getUser()?.id
    }

    init {
        refreshAlbum(0, false)
        // The repositories and analytics manager used by this class and its album operations come
        // from the application's AppComponent.
        val appComponent: AppComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        deviceRepository = appComponent.deviceRepositoryProvider.get()
        pbLiveRepository = appComponent.createPbLiveRepository()
        analyticsManager = appComponent.analyticsManagerProvider.get()
    }

    /**
     * If publishAuthState() is false, editMode is cleared and LoadingPhotosState then
     * ConfirmAlbumDialog are posted to the main looper, because LiveData.setValue must run on the
     * main thread; they arrive in posting order. Otherwise refreshPbLiveAlbum runs on IO. For
     * example, LoadAlbumPhotos gives refreshPbLiveAlbum(singleImage = false, page = 0).
     */
    fun refreshAlbum(pageIndex: Int, forceReload: Boolean) {
        if (!publishAuthState()) {
            editMode = null
            Handler(Looper.getMainLooper()).post { _uiState.value = PhotosState.LoadingPhotosState }
            Handler(Looper.getMainLooper()).post { _dialogState.value = AlbumDialogEvent.ConfirmAlbumDialog }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                refreshPbLiveAlbum(singleImage = forceReload, page = pageIndex)
            }
        }
    }

    /**
     * Navigation actions only post a PhotosState. Actions with repository work launch on IO and
     * return at once, so any trackAction call after them runs before that work completes.
     */
    fun handleAction(action: AlbumAction) {
        when (action) {
            is AlbumAction.LoadAlbumPhotos -> {
                refreshAlbum(0, false)
            }

            is AlbumAction.ResortPhotos -> {
                // Without a current state nothing happens. Only HasPhotosState is resorted, and
                // any other state ignores the action.
                val uiState: PhotosState = _uiState.value ?: return

                if (uiState is PhotosState.HasPhotosState) {
                    Handler(Looper.getMainLooper()).post { _uiState.value = PhotosState.RefreshingPhotosState(false) }
                    // RefreshingPhotosState(false) has already been posted by this point. With
                    // editMode null, the action ends in that state and no resort starts.
                    val mode: PbLiveAlbumEditMode =
                        editMode ?: return

                    viewModelScope.launch(Dispatchers.IO) {
                        resortPhotos(action.ascendingOrNot, mode)
                    }
                }
            }

            is AlbumAction.GoToSinglePhotoViewPage -> {
                val state = PhotosState.SingleImageViewPage(action.imagePosition)
                Handler(Looper.getMainLooper()).post { _uiState.value = state }
            }

            is AlbumAction.GoToDeleteImagePage -> {
                val state = PhotosState.ConfirmDeleteImagePage(action.imagePosition, action.imageUUID)
                Handler(Looper.getMainLooper()).post { _uiState.value = state }
            }

            is AlbumAction.ConfirmDeleteImage -> {
                viewModelScope.launch(Dispatchers.IO) {
                    deleteImage(action.imagePosition)
                }
            }

            is AlbumAction.DownloadImage -> {
                // Takes the print option of the image at imagePosition in editMode's list. If
                // editMode or any link in the chain is null, the callback receives an empty
                // string.
                val url = editMode?.pbLiveAlbumEditModeContents?.images?.list?.get(action.imagePosition)?.pbLiveImageOption?.print ?: ""
                action.onDownloadClicked(url)
                trackAction(AnalyticsManager.PbLiveActions.DownloadPhoto)
            }

            is AlbumAction.ShowAlbumInfo -> {
                Handler(Looper.getMainLooper()).post { _uiState.value = PhotosState.ImageDetailsState }
                trackLocation(AnalyticsManager.PbLiveLocations.QrShareView)
            }

            is AlbumAction.ShowAddPhotos -> {
                viewModelScope.launch(Dispatchers.IO) {
                    addAlbumToLibrary()
                }
            }

            is AlbumAction.ShowSortOptions -> {
                Handler(Looper.getMainLooper()).post { _uiState.value = PhotosState.SortOptionsPage }
            }

            is AlbumAction.RenameAlbum -> {
                viewModelScope.launch(Dispatchers.IO) {
                    renameAlbum(action.newAlbumName)
                }
                trackAction(AnalyticsManager.PbLiveActions.RenameAlbum)
            }

            is AlbumAction.ShowRenameAlbumDialog -> {
                viewModelScope.launch(Dispatchers.IO) {
                    deleteAlbum()
                }
                trackAction(AnalyticsManager.PbLiveActions.DeleteAlbum)
            }

            is AlbumAction.ShowDeleteAlbumDialog -> {
                Handler(Looper.getMainLooper()).post { _uiState.value = PhotosState.ConfirmDeleteAlbumPage }
            }

            is AlbumAction.ShowAlbumSettings -> {
                // owner is read when the action is handled, so changing owner later leaves an
                // already posted SettingsPage as it was.
                val state = PhotosState.SettingsPage(owner)
                Handler(Looper.getMainLooper()).post { _uiState.value = state }
            }

            is AlbumAction.ShowSharePage -> {
                viewModelScope.launch(Dispatchers.IO) {
                    removeNonCreatedAlbum()
                }
            }

            is AlbumAction.InitAnalytics -> {
                analyticsManager
            }
        }
    }

    /** handleAction under the name the album's click actions call. */
    fun onAction(action: AlbumAction) = handleAction(action)

    /** The album's url identifier, as put in its share link. */
    fun getUrlIdentifierValid(): String = urlIdentifier

    /**
     * Reports the location's value as a section display.
     */
    fun trackLocation(page: AnalyticsManager.PbLiveLocations) {
        analyticsManager.reportSectionDisplay(page.value)
    }

    fun trackAction(actions: AnalyticsManager.PbLiveActions) {
        analyticsManager
        // the value is read but not reported anywhere
        actions.value
    }

    /**
     * Carries urlIdentifier and owner into each PbLiveAlbumViewModel the provider asks it to
     * build.
     */
    class Factory(
        private val urlIdentifier: String,
        private val owner: Boolean
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PbLiveAlbumViewModel(
                Application(),
                urlIdentifier,
                owner
            ) as T
        }

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Uses the Application from the creation extras when present, and falls back to the
            // one-argument create otherwise.
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                ?: return create(modelClass)
            return PbLiveAlbumViewModel(
                application,
                urlIdentifier,
                owner
            ) as T
        }
    }
}

/** refreshAlbum under the names its album operations use: singleImage reopens the single-image view at page. */
internal fun PbLiveAlbumViewModel.refreshAlbum(page: Int, singleImage: Boolean) =
    refreshAlbum(pageIndex = page, forceReload = singleImage)
