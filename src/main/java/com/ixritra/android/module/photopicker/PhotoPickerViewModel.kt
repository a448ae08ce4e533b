package com.ixritra.android.module.photopicker

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.MediatorLiveData
import signin.SignInState
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.di2.AppComponent
import app.di2.SelectedPhotosComponent
import app.di3.PagingState
import app.photopicker.action.CheckMultiplePermissionRequestResult
import app.photopicker.action.ControllerEvent
import app.photopicker.action.FacebookPhotoEvent
import app.photopicker.action.GooglePhotoEvent
import app.photopicker.action.LoadImageFromPhone
import app.photopicker.action.NavigateToPhonePhotoPickerFragment
import app.photopicker.action.NavigationEvent
import app.photopicker.action.PermissionAlbumState
import app.photopicker.action.PhotoAlbumState
import app.photopicker.action.PhotoPickerAction
import app.photopicker.action.PhotoPickerEffect
import app.photopicker.action.SignInEvent
import app.support.PhotoPickerDates
import events.InstagramErrorEvent
import events.InstagramLoadingEvent
import events.InstagramPhotoEvent
import events.MessageEvent
import com.facebook.AccessToken
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Project
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository
import extensions.getString
import java.text.SimpleDateFormat
import java.util.Locale
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.data.repository.FacebookPhotoRepository
import com.ixritra.android.data.repository.GooglePhotosRepository
import com.ixritra.android.data.repository.PhonePhotoRepository
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.PermissionsUtil
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * The photo picker: the photos chosen from the phone and the social sources, within the product's
 * photo limit, and what becomes of them when the user goes on (they are sized, kept under a
 * selection key and handed back) or leaves. The picker's screens share one instance through their
 * activity.
 */
class PhotoPickerViewModel(application: Application) : AndroidViewModel(application) {

    private val appComponent: AppComponent = ServiceLocator.provideAppRepository(application)

    @get:JvmName("phonePhotoRepositoryValue")
    val phonePhotoRepository = PhonePhotoRepository()

    @get:JvmName("googlePhotosRepositoryValue")
    val googlePhotosRepository = GooglePhotosRepository(application)

    @get:JvmName("facebookPhotosRepositoryValue")
    val facebookPhotosRepository = FacebookPhotoRepository(application)

    @get:JvmName("socialMediaAuthRepositoryValue")
    val socialMediaAuthRepository: SocialMediaAuthRepository = appComponent.socialMediaAuthRepositoryProvider.get()

    /** Shared with the editor, which reads the photos kept under the selection key. */
    val selectedPhotosRepository: SelectedPhotosRepository =
        (ServiceLocator.provideSessionComponent(application) as SelectedPhotosComponent).selectedPhotosRepositoryProvider.get()

    val projectEditingRepository: ProjectEditingRepository = appComponent.createProjectEditingRepository()

    val userRepository: UserRepository = appComponent.userRepositoryProvider.get()

    /** What the live album upload asks of the project: see [isPbLiveProject]. */
    val projectRepository: PhotoPickerViewModel get() = this

    /**
     * Whether the picked photos go to a live album, and that album's url identifier: the live album
     * opens the picker with a product of code "PbLiveProject" whose id is the url identifier.
     */
    fun isPbLiveProject(): Pair<Boolean, String> {
        val product = extraData?.productFamily
        return if (product?.code == "PbLiveProject") Pair(true, product.id.orEmpty())
        else Pair(extraData?.isPbLiveProject == true, "")
    }

    fun getPhonePhotoRepository() = phonePhotoRepository

    fun getGooglePhotosRepository() = googlePhotosRepository

    fun getFacebookPhotosRepository() = facebookPhotosRepository

    fun getSocialMediaAuthRepository() = socialMediaAuthRepository

    fun userRepository() = userRepository

    // region What the picker was opened for

    var extraData: PhotoPickerActivityExtraData? = null

    /** The project that the chosen photos start, when the picker creates one. */
    lateinit var project: Project

    // endregion

    // region Selection

    val selectedPhotos = ArrayList<Photo>()

    /** The key under which the selection is kept for the editor; null until it is first kept. */
    @get:JvmName("selectedPhotosKeyValue")
    var selectedPhotosKey: String? = null

    fun getSelectedPhotosKey() = selectedPhotosKey

    /** The days of the shown album whose photos are all selected, by day. */
    val selectedDateMap = LinkedHashMap<String, Boolean>()

    /** Taken while photos are removed from the device, so that caching waits for it. */
    val processingMutex = Mutex()

    /** The size in MB of each photo whose size is known (written by one coroutine a photo, side by side). */
    val processedPhotoSizes = java.util.concurrent.ConcurrentHashMap<Photo, Float>()

    /** The names of the photo files already copied into the app's storage. */
    var phonePhotoFileNames = arrayOf<String>()

    var photoViewType = "square_photo_view"

    var googleToken: String? = null

    var albumName: String? = null

    val instagramPagingState = PagingState()

    // endregion

    // region What the screens observe

    val progressEvents = MutableLiveData<PhotoPickerEffect>()
    val progressLiveData: LiveData<PhotoPickerEffect> = progressEvents

    /** The same effects, under the name that the loading jobs post them with. */
    val effect: MutableLiveData<PhotoPickerEffect> get() = progressEvents

    /** Where the picker goes next: an album of the phone, or the editor. */
    val instagramEvents = MutableLiveData<NavigationEvent>()
    val toolbarTitleLiveData: LiveData<NavigationEvent> = instagramEvents

    /** True while photos are selected, so that the bar to go on shows. */
    val selectionButtonLiveData = MutableLiveData<Boolean>(false)

    val permissionAlbumState = MutableLiveData<PermissionAlbumState>()

    /** True once the phone's photos may be read; false when only the app's settings can allow it. */
    val permissionLiveData = MutableLiveData<Boolean>()

    val albumPhotoEvents = MutableLiveData<PhotoAlbumState>()

    /** The shown album: its day headers (String) each followed by that day's photos. */
    val albumPhotosLiveData = MutableLiveData<List<Any>>()

    val photoCountEvents = MutableLiveData<ControllerEvent>()
    val photoCountLiveData: LiveData<ControllerEvent> = photoCountEvents

    val photoViewEvents = MutableLiveData<FacebookPhotoEvent>()
    val photoViewLiveData: LiveData<FacebookPhotoEvent> = photoViewEvents
    /** The Facebook photo events under the name the Facebook picker page reads them by. */
    val facebookLiveData: LiveData<FacebookPhotoEvent> get() = photoViewLiveData

    val googlePhotosEvents = MutableLiveData<SignInEvent>()

    val googlePhotosAuthEvents = MutableLiveData<GooglePhotoEvent>()

    /** Fires when a Google Photos screen asks to sign in again: its action button, or a token error's relogin. */
    val instagramLiveData = MutableLiveData<Unit>()

    /** The Google photos shown: a first page replaces the list, a later one adds to it. */
    val googlePhotosLiveData = MediatorLiveData<List<GooglePhoto>>().apply {
        addSource(googlePhotosAuthEvents) { event ->
            when (event) {
                is GooglePhotoEvent.LoadPhotoList -> value = event.googlePhotos
                is GooglePhotoEvent.UpdatePhotoList -> value = value.orEmpty() + event.googlePhotos
                else -> Unit
            }
        }
    }

    /** What the Instagram loader posts: a page of photos or its error, how the loading goes, messages. */
    val instagramPhotoEvents = MutableLiveData<InstagramPhotoEvent>()
    val instagramLoadingEvents = MutableLiveData<InstagramLoadingEvent>()
    val instagramErrorEvents = MutableLiveData<InstagramErrorEvent>()
    val messageEvents = MutableLiveData<MessageEvent>()

    /** Fires when the Instagram screen is to show its sign-in again: a token Instagram no longer takes. */
    val dateSelectionLiveData = MediatorLiveData<Unit>().apply {
        addSource(instagramPhotoEvents) { if (it is InstagramPhotoEvent.LoadError) value = Unit }
    }

    /** The Instagram photos shown, as the Instagram picker reads them: a first page replaces the list, a next one adds to it. */
    val albumSelectedLiveData = MediatorLiveData<List<Photo>>().apply {
        addSource(instagramPhotoEvents) { event ->
            when (event) {
                is InstagramPhotoEvent.PhotosLoaded -> value = event.photos
                is InstagramPhotoEvent.MorePhotosLoaded -> value = value.orEmpty() + event.photos
                else -> Unit
            }
        }
    }

    /** True while a page of Instagram photos loads. */
    val albumLoadedLiveData = MediatorLiveData<Boolean>().apply {
        addSource(instagramLoadingEvents) { value = it == InstagramLoadingEvent.Started }
    }

    /** Held while a page of Instagram photos loads, so that one page loads at a time. */
    private val instagramLoading = Mutex()

    /** The Google Photos sign-in state, as the repository holds it. */
    val googlePhotosAuthLiveData: LiveData<SignInState?> get() = socialMediaAuthRepository.googlePhotosSignInState

    // endregion

    fun getMaxPhotoCount(): Int {
        val maximum = extraData?.productFamily?.selectedProductSize?.maximumPhoto ?: 0
        return if (extraData?.ignorePhotoLimits == true || maximum <= 0) Int.MAX_VALUE else maximum
    }

    fun getRemainingSlots(): Int = getMaxPhotoCount() - selectedPhotos.size

    @get:JvmName("remainingSlotsValue")
    val remainingSlots: Int get() = getRemainingSlots()

    fun processPhotoPickerViewAction(action: PhotoPickerAction) {
        when (action) {
            is PhotoPickerAction.SetExtraData -> {
                extraData = action.photoPickerActivityExtraData
                selectedPhotosKey = extraData?.selectedPhotosReferenceKey
                // Opened for a product (not for a project of the editor): the photos start a new,
                // untitled project of it.
                val family = extraData?.productFamily
                if (family != null && extraData?.projectId == null) {
                    val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                    project = Project(printboxProject = PrintboxProject(productFamily = family,
                        name = "${getString(R.string.general_untitled)} Project $stamp"))
                }
            }
            is LoadImageFromPhone -> {
                if (action.permissionsNeeded.isEmpty()) {
                    loadPhonePhotos()
                } else {
                    permissionAlbumState.value = PermissionAlbumState.RequestMultiplePermissions(action.permissionsNeeded)
                }
            }
            PhotoPickerAction.RetryLoad -> loadPhonePhotos()
            // The bar's continue button: asked each time, the user first chooses how the photos
            // are cropped (the dialog's answers go on with OpenAlbumList).
            PhotoPickerAction.LoadPhotos ->
                if (userRepository.sharedPreferenceManager.autoCropOption == FaceDetectorRepository.AutoCropOptions.ASK_EVERY_TIME)
                    progressEvents.value = PhotoPickerEffect.HideLoading
                else processPhotoPickerViewAction(PhotoPickerAction.OpenAlbumList)
            is CheckMultiplePermissionRequestResult -> when (action.permissionStatus) {
                PermissionsUtil.PermissionStatus.ALLOW -> permissionLiveData.value = true
                PermissionsUtil.PermissionStatus.NEVER_ASK_AGAIN -> permissionLiveData.value = false
                PermissionsUtil.PermissionStatus.DENY -> permissionAlbumState.value = PermissionAlbumState.Denied
            }
            is PhotoPickerAction.OnPhotoSelected -> toggleSelection(action.photo)
            is PhotoPickerAction.UpdatePhotoViewMode -> photoViewType = action.mode ?: photoViewType
            PhotoPickerAction.ViewModeAction.SwitchToSingle -> photoViewType = "full_photo_view"
            PhotoPickerAction.ViewModeAction.SwitchToCompact -> photoViewType = "square_photo_view"
            // The Instagram page asks for its next page (opened, scrolled, or its button), and
            // from the first one again when refreshed.
            PhotoPickerAction.ViewModeAction.SwitchToGrid -> loadInstagramPhotos()
            PhotoPickerAction.ViewModeAction.SwitchToList -> {
                instagramPagingState.nextCursor = ""
                instagramPagingState.isLastPage = false
                loadInstagramPhotos()
            }
            is PhotoPickerAction.SetAutoCropOption ->
                userRepository.sharedPreferenceManager.autoCropOption = action.autoCropOptions
            PhotoPickerAction.Done,
            // Asked after the user chose how photos are cropped: the selection goes on.
            PhotoPickerAction.OpenAlbumList -> viewModelScope.launch(Dispatchers.IO) {
                // Photos picked for a live album are uploaded to it; others are kept for the editor.
                if (isPbLiveProject().first) {
                    processOnNextClick()
                    val count = selectedPhotos.size
                    Handler(Looper.getMainLooper()).post {
                        progressEvents.value = PhotoPickerEffect.CloseActivityWithOkResult(count)
                    }
                } else {
                    processPhotoSizeAndStartCopying()
                }
            }
            PhotoPickerAction.Cancel -> clearSelection()
            // The Facebook page asks for its first page (opened or refreshed) and, as it is
            // scrolled, for the next.
            PhotoPickerAction.ConfirmAction.ConfirmPhotos -> viewModelScope.launch(Dispatchers.IO) {
                facebookPhotosCoroutine(AccessToken.getCurrentAccessToken(), selectedPhotos)
            }
            PhotoPickerAction.ConfirmAction.CancelPhotos -> viewModelScope.launch(Dispatchers.IO) {
                loadNextFacebookPhotoPage(ArrayList(photoViewEvents.value?.payLoad.orEmpty()))
            }
            // With screens on the back stack, back returns to the one before; else it asks to quit.
            is PhotoPickerAction.OnBackPressed -> progressEvents.value =
                if (action.backStackEntryCount > 0) PhotoPickerEffect.Refresh else PhotoPickerEffect.Reload
            // The Google Photos page asks for its first page (opened or refreshed) and, as it is
            // scrolled, for the next.
            PhotoPickerAction.NavigationAction.NavigateBack -> loadGooglePhotos(firstPage = true)
            PhotoPickerAction.NavigationAction.NavigateHome -> loadGooglePhotos(firstPage = false)
            PhotoPickerAction.NavigationAction.NavigateToCamera -> instagramLiveData.value = Unit
            is PhotoPickerAction.CloseActivity -> progressEvents.value = PhotoPickerEffect.Finish
            is NavigateToPhonePhotoPickerFragment ->
                instagramEvents.value = NavigationEvent.NavigateToPhonePhotoPickerFragment(action.albumName.orEmpty())
            PhotoPickerAction.AlbumAction.ResetAlbum -> {
                albumName = null
                selectedDateMap.clear()
            }
            is PhotoPickerAction.AlbumAction.SetAlbumName -> albumName = action.albumName
            is PhotoPickerAction.AlbumAction.CheckAllPhotos -> viewModelScope.launch(Dispatchers.IO) {
                checkAllAlbumPhotos(action.albumName)
            }
            is PhotoPickerAction.AlbumAction.UpdateBottomBar -> updateBottomBarState()
            else -> Unit
        }
    }

    private fun loadInstagramPhotos() {
        viewModelScope.launch(Dispatchers.IO) {
            if (instagramLoading.tryLock()) try { instagramPhotoListCoroutine() } finally { instagramLoading.unlock() }
        }
    }

    /**
     * Loads the signed-in account's Google photos with its photos token: a first page replaces the
     * list, a next one (while the library has more and no page is loading) adds to it.
     */
    private fun loadGooglePhotos(firstPage: Boolean) {
        if (!firstPage && (googlePhotosRepository.hasReachedEnd || googlePhotosRepository.isLoading)) return
        if (firstPage) {
            googlePhotosRepository.nextPageToken = ""
            googlePhotosRepository.hasReachedEnd = false
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val token = socialMediaAuthRepository.getGoogleOAuthToken(false).token
                handleGetGooglePhotos(firstPage, googlePhotosRepository.getGooglePhotos(selectedPhotos, token, null, googlePhotosNoOpLambda))
            } catch (e: Exception) {
                googlePhotosExceptionCoroutine(firstPage, e)
            }
        }
    }

    private fun loadPhonePhotos() {
        viewModelScope.launch(Dispatchers.IO) { loadImageFromPhone(this@PhotoPickerViewModel) }
    }

    /** Selects a photo while slots remain (else says the limit is reached), or deselects it. */
    private fun toggleSelection(photo: Photo) {
        if (photo.isSelected) {
            photo.isSelected = false
            selectedPhotos.remove(photo)
        } else if (getRemainingSlots() > 0) {
            photo.isSelected = true
            selectedPhotos.add(photo)
        } else {
            progressEvents.value = PhotoPickerEffect.ShowMaxSelectionReachedDialog(selectedPhotos.size)
            return
        }
        photo.isSelectedLiveData.value = photo.isSelected
        updateBottomBarState()
    }

    private fun clearSelection() {
        selectedPhotos.forEach {
            it.isSelected = false
            it.isSelectedLiveData.postValue(false)
        }
        selectedPhotos.clear()
        selectedDateMap.clear()
        updateBottomBarState()
    }

    fun updateBottomBarState() {
        val hasSelection = selectedPhotos.isNotEmpty()
        Handler(Looper.getMainLooper()).post { selectionButtonLiveData.value = hasSelection }
    }

    fun selectAllOnDate(date: String) {
        viewModelScope.launch(Dispatchers.IO) { dateSelectAllCoroutine(albumName.orEmpty(), date) }
    }

    fun deselectAllOnDate(date: String) {
        deselectAllOnDateBody(albumName.orEmpty(), date)
    }

    fun onAlbumsLoaded() {
        updateBottomBarState()
    }

    /**
     * Shows the album's photos under a header for each day they were taken, newest day first as
     * the phone lists them. A failure (photos not yet checked) shows the album's photos as they
     * are.
     */
    fun handleAlbumPhotosLoaded(albumName: String, result: ApiResult<List<PhonePhoto>?>) {
        val photos = when (result) {
            is ApiResult.Success -> result.data
            else -> phonePhotoRepository.findAlbumByName(albumName)?.photos
        } ?: emptyList()
        val items = ArrayList<Any>()
        photos.groupBy { PhotoPickerDates.parseDateToMillis(Date(it.photoDateAdded)).toString() }
            .forEach { (day, dayPhotos) ->
                items.add(day)
                items.addAll(dayPhotos)
            }
        Handler(Looper.getMainLooper()).post { albumPhotosLiveData.value = items }
    }

    /** A first page of Google photos replaces the list; a later one adds to it. */
    suspend fun handleGetGooglePhotos(isOAuthNeed: Boolean, result: ApiResult<ArrayList<GooglePhoto>>) {
        when (result) {
            is ApiResult.Success -> if (isOAuthNeed) showFirstGooglePhotoPage(result) else addNextGooglePhotoPage(result)
            is ApiResult.Failure -> Handler(Looper.getMainLooper()).post {
                googlePhotosAuthEvents.value = GooglePhotoEvent.ShowTokenErrorDialog(result.errors)
            }
            else -> Unit
        }
    }

    /** Keeps the selection under the given key, or under a new one, and returns the key. */
    fun storeSelectedPhotos(key: String?): String {
        val selectionKey = key ?: UUID.randomUUID().toString()
        selectedPhotosRepository.selectedPhotos[selectionKey] = Vector(selectedPhotos)
        return selectionKey
    }

    /** The size in MB of the selected photos whose size is known. */
    fun calculateTotalPhotoSize(): Float = selectedPhotos.sumOf { (processedPhotoSizes[it] ?: 0f).toDouble() }.toFloat()

    /** Notes the size of a phone photo's file; other photos are not copied and count as 0. */
    suspend fun processPhotoSize(photo: Photo) {
        val path = (photo as? PhonePhoto)?.originalAbsolutePath
        processedPhotoSizes[photo] = if (path != null) File(path).length() / (1024f * 1024f) else 0f
    }

    /** Forgets the sizes of photos that are no longer selected. */
    suspend fun removeUnusedPhotos() {
        processedPhotoSizes.keys.retainAll(selectedPhotos.toSet())
    }

    /** Removes from the app's storage the copies of photos that are no longer selected. */
    fun removePhotoFromDevice() {
        removePhotoFromDevice(processedPhotoSizes.keys.filter { it !in selectedPhotos })
    }

    /**
     * Keeps the selection for the editor and caches its phone photos; with too little space for
     * them the selection is cleared instead. Then the product's project is made and the editor
     * opens on it, or, for the editor's project, the picker closes with the number of photos.
     */
    suspend fun copyPhonePhotosAndProceedToBookEditor(totalSize: Float) {
        val collector = PhotoPickerViewModelCollector(this)
        for (photo in ArrayList(selectedPhotos)) {
            collector.emit(photo)
        }
        // Under the key the editor opened the picker with, where it reads them back; else a new one.
        if (selectedPhotos.isNotEmpty()) {
            selectedPhotosKey = storeSelectedPhotos(selectedPhotosKey)
        }
        // For a product, the project is made on the server and the editor opens; for the editor's
        // project, the picker hands the photos back.
        if (::project.isInitialized) {
            // The editor places the photos once they are cached under the key (the repository's processing status)
            val key = selectedPhotosKey
            val photos = ArrayList<Photo?>(selectedPhotos)
            if (key != null) Handler(Looper.getMainLooper()).post { selectedPhotosRepository.cachePhonePhotos(key, photos, getApplication<Application>()) }
            return coroutineScope { createPrintboxProject(this@PhotoPickerViewModel) }
        }
        val count = selectedPhotos.size
        Handler(Looper.getMainLooper()).post {
            progressEvents.value = PhotoPickerEffect.CloseActivityWithOkResult(count)
        }
    }

    /** Sends the selected photos to the live album that the picker was opened for. */
    suspend fun uploadDeferred() = coroutineScope { uploadSelectedPhotos(this@PhotoPickerViewModel) }
}
