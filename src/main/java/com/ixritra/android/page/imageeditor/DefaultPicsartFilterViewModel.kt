/*
 * Drives a filter-picking screen. It loads the list of filter effects and pages preview thumbnails
 * for the current photo five at a time. It fetches the full filtered image for each selected
 * preview, and on confirmation downloads the filtered photo and writes its URI back to the photo.
 * All input enters through dispatch, which branches on the action and runs network work in
 * viewModelScope on the IO dispatcher. Results leave through photoState and previewsState, through
 * one-shot dialog events on an unbounded channel, and through exit navigation in LiveData.
 */
package com.ixritra.android.page.imageeditor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContext
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PicsartFilterEffectsResponse.Filter
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse.FilterPreview
import com.ixritra.android.data.model.updatePhotoUri
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.module.advancededitor.repository.DefaultPicsartRepository
import com.ixritra.android.util.AnalyticsManager
import app.imageeditor.filter.FilterViewModel
import app.imageeditor.filter.FilterViewModel.FilterDialogState
import app.imageeditor.filter.FilterViewModel.FilterExitEvent
import app.imageeditor.filter.FilterViewModel.FilterLoadEvent
import app.imageeditor.filter.FilterViewModel.FilterPreviewState
import app.imageeditor.filter.FilterViewModel.FilterStartEvent
import app.imageeditor.filter.FilterViewModel.FilterUserAction
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import app.slides.PicsartFilterApi.PicsartResult
import app.di3.ImageEditorRepository

class DefaultPicsartFilterViewModel(
    private val imageEditorRepository: ImageEditorRepository
) : FilterViewModel, ViewModel() {

    lateinit var analyticsManager: AnalyticsManager

    /**
     * Becomes true on the first selection that differs from the current one and is never cleared.
     * ConfirmClick and RetryClick branch on it.
     */
    private var filterChanged = false
    /**
     * One-based number of the last requested preview page. It is incremented before each request,
     * so 0 means no page has been requested yet.
     */
    private var page = 0
    private val viewCommands = MutableLiveData<FilterExitEvent>()
    /**
     * Unlimited capacity, so send never suspends. receiveAsFlow hands each event to a single
     * collector and buffers events until one is collecting.
     */
    private val eventChannel = Channel<FilterDialogState>(Channel.UNLIMITED)
    override val effects: Flow<FilterDialogState>
        get() = eventChannel.receiveAsFlow()
    override val navigationEvents: LiveData<FilterExitEvent>
        get() = viewCommands
    /**
     * Starts at Reload and then holds what the editor area shows: the plain photo, a thumbnail
     * preview, or a filtered image URL.
     */
    private val photoState = MutableStateFlow<FilterLoadEvent>(FilterLoadEvent.Reload)
    override val previewsState =
        MutableStateFlow<FilterViewModel.FilterPreviewState>(FilterViewModel.FilterPreviewState.Loading)
    /**
     * True while a filter-list or preview request runs. getFilterPreviewsForPhoto refuses to start
     * another page while it is set.
     */
    private val loadingState = MutableStateFlow(false)
    override val dialogState: StateFlow<Boolean>
        get() = loadingState
    override val loadState: StateFlow<FilterLoadEvent>
        get() = photoState
    /**
     * Cleared once the last page has been requested or a preview request fails, which stops
     * further paging.
     */
    private var hasMorePages = true

    private val filters = ArrayList<Filter>()
    /**
     * Seeded with an entry whose effectName is "original", standing for the unfiltered photo. That
     * is why previews.size <= 1 means no real preview has loaded.
     */
    private val previews = arrayListOf(FilterPreview("", "original", ""))
    /**
     * Starts on the original entry, so selecting it first is ignored by the equality check in
     * OnItemSelected.
     */
    private var selectedPreview: FilterPreview = previews[0]
    private val picsartRepository = DefaultPicsartRepository(AppContext.context)
    private val processor = PicsartProcessor(picsartRepository)
    /**
     * Maps an effect name to the filtered image URL already fetched for it, so reselecting a
     * filter skips the network call.
     */
    private val effectUrlCache = HashMap<String, String>()

    init {
        // Runs before originalPhotoUrl below, because Kotlin runs init blocks and property
        // initializers in declaration order, so the URL is read after reset.
        imageEditorRepository.reset()
    }

    /**
     * Falls back from originalPrintboxPhotoUrl to printboxPhotoUrl. With no current photo or
     * neither URL set, the !! throws during construction. Every effect and preview request is made
     * against this URL.
     */
    private val originalPhotoUrl = currentPhoto()?.originalPrintboxPhotoUrl
        ?: currentPhoto()?.printboxPhotoUrl!!

    override fun acknowledgeFinish(viewAction: FilterStartEvent.ScreenStarted) {
        // Fails fast if the analytics manager has not been set.
        analyticsManager
    }

    override fun reset() {
        processor.reset()
    }

    override fun dispatch(action: FilterUserAction) {
        if (action == FilterUserAction.ApplyClick) {
            // ApplyClick shows the unfiltered current photo, or does nothing when there is no
            // photo.
            currentPhoto()?.let { photo ->
                photoState.value = FilterLoadEvent.LoadFromPhoto(photo)
            }
        } else if (action == FilterUserAction.DoneClick) {
            // DoneClick requests the next page of previews.
            getFilterPreviewsForPhoto()
        } else if (action == FilterUserAction.CloseClick) {
            // CloseClick loads the effect list, then the first preview page.
            viewModelScope.launch(Dispatchers.IO) {
                loadingState.value = true
                val result = picsartRepository.getFilterEffects()
                if (result is ApiResult.Success) {
                    result.data?.data?.let { data ->
                        filters.addAll(data)
                        // Cleared before the call because getFilterPreviewsForPhoto returns at
                        // once while loadingState is true.
                        loadingState.value = false
                        getFilterPreviewsForPhoto()
                    }
                } else {
                    loadingState.value = false
                    // Asks to close the activity only when no real preview has loaded yet.
                    eventChannel.send(FilterDialogState.ShowErrorDialog(shouldDismissActivity = previews.size <= 1))
                }
            }
        } else if (action is FilterUserAction.OnItemSelected) {
            // Reselecting the current effect does nothing, and this includes picking the original
            // entry at start.
            if (selectedPreview.effectName == action.selectedFilterPreview.effectName) return
            filterChanged = true
            selectedPreview = action.selectedFilterPreview
            val selectedPhotoEffectName = action.selectedFilterPreview.effectName
            // Captured before launching so the coroutine uses this selection's preview URL.
            val previewUrl = selectedPreview.effectPreviewUrl
            viewModelScope.launch(Dispatchers.IO) {
                when (selectedPhotoEffectName) {
                    "original" -> {
                        currentPhoto()?.let { photo ->
                            photoState.value = FilterLoadEvent.LoadFromPhoto(photo)
                        }
                    }
                    else -> {
                        // A cached filtered URL is shown directly, with no request.
                        effectUrlCache[selectedPhotoEffectName]?.let { url ->
                            photoState.value = FilterLoadEvent.LoadFromUrl(
                                url,
                                selectedPreview.effectPreviewUrl
                            )
                        } ?: kotlin.run {
                            // Shows the thumbnail while the full-size filtered image is requested.
                            photoState.value = FilterLoadEvent.LoadImagePreview(previewUrl)
                            val result = picsartRepository.getGeneralFilterResponse(
                                originalPhotoUrl,
                                selectedPhotoEffectName,
                                "jpg"
                            )
                            if (result is ApiResult.Success) {
                                result.data?.data?.let { data ->
                                    action.selectedFilterPreview.picsartPhotoUrl = data.picsartPhotoUrl
                                    effectUrlCache[selectedPhotoEffectName] =
                                        data.picsartPhotoUrl
                                    photoState.value = FilterLoadEvent.LoadFromUrl(
                                        data.picsartPhotoUrl, previewUrl
                                    )
                                }
                            } else {
                                // A failed effect request keeps the screen open.
                                eventChannel.send(FilterDialogState.ShowErrorDialog(shouldDismissActivity = false))
                            }
                        }
                    }
                }
            }
        } else if (action == FilterUserAction.ConfirmClick) {
            if (filterChanged) {
                // Going back to original after another filter exits without applying anything.
                if (selectedPreview.effectName == "original") {
                    viewCommands.postValue(FilterExitEvent.ConfirmExit)
                    return
                }
                // Records the chosen effect name in the editor repository before the download
                // starts.
                imageEditorRepository.applyEffect(selectedPreview.effectName)
                viewModelScope.launch(Dispatchers.IO) {
                    eventChannel.send(FilterDialogState.ShowProgressDialog())
                    processor.downloadPhotoWithAppliedFilter(selectedPreview)
                        .retry { cause ->
                            val shouldRetry = cause is PicsartProcessor.NoFilterUrlException
                            if (shouldRetry) {
                                delay(3000)
                            }
                            shouldRetry
                        }.catch {
                            // Closes the progress dialog before showing the error.
                            eventChannel.send(FilterDialogState.DismissDialog)
                            eventChannel.send(FilterDialogState.ShowErrorDialog(shouldDismissActivity = false))
                        }
                        .collectLatest { result ->
                            eventChannel.send(FilterDialogState.DismissDialog)
                            // Idle counts as a failure. Any other non-Success result only
                            // dismisses the progress dialog.
                            if (result == PicsartResult.Idle)
                                eventChannel.send(FilterDialogState.ShowErrorDialog(shouldDismissActivity = false))
                            else if (result is PicsartResult.Success) {
                                // The photo's URI is replaced with the downloaded file before the
                                // exit is posted.
                                currentPhoto()?.updatePhotoUri(result.destinationFileUri)
                                currentPhoto()?.upscaleStatus = 3
                                viewCommands.postValue(FilterExitEvent.ConfirmExit)
                            }
                        }
                }
            } else {
                viewCommands.postValue(FilterExitEvent.ConfirmExit)
            }
        } else if (action == FilterUserAction.RetryClick) {
            // With a pending change, RetryClick asks the UI for the cancel dialog instead of
            // leaving.
            if (filterChanged) viewModelScope.launch(Dispatchers.IO) {
                eventChannel.send(FilterDialogState.CancelDialog)
            }
            else {
                imageEditorRepository.applyPhotoEdit("picsart_filters_cancel")
                viewCommands.postValue(FilterExitEvent.CancelExit)
            }
        } else if (action == FilterUserAction.CancelClick) {
            // Only records the cancel edit, with no navigation.
            imageEditorRepository.applyPhotoEdit("picsart_filters_cancel")
        } else if (action == FilterUserAction.BackClick) {
            viewModelScope.launch(Dispatchers.IO) {
                previewsState.value = FilterPreviewState.LoadFilterPreviewList(previews.toList()) // a copy: an equal state would not be sent again
            }
        }
    }

    /**
     * Appends the next page of previews. Example with 12 filters: size is 11. Page 1 covers
     * indices 0..4 and page 2 covers 5..9. Page 3 covers 10..min(14, 11) = 11, and there
     * hasMorePages becomes false because end is no longer below size.
     */
    fun getFilterPreviewsForPhoto() {
        // loadingState is set to true before the launch on the caller's thread, so a second call
        // during a request returns here.
        if (!hasMorePages || loadingState.value) return
        // page advances even when there is no current photo below.
        page++
        if (currentPhoto() != null) {
            loadingState.value = true
            viewModelScope.launch(Dispatchers.IO) {
                // Previews are requested five filters per page.
                val size = filters.size - 1
                val start = (page - 1) * 5
                val end = min(max(0, page * 5 - 1), size)
                hasMorePages = end < size
                val effects = filters.map { it.name }.slice(start..end).joinToString(",")
                val result = picsartRepository
                    .getFilterPreviews(originalPhotoUrl, effects, "240", "jpg")
                if (result !is ApiResult.Success) {
                    eventChannel.send(FilterDialogState.ShowErrorDialog(shouldDismissActivity = previews.size <= 1))
                    loadingState.value = false
                    // A failure stops paging for the rest of this screen.
                    hasMorePages = false
                    return@launch
                }
                // When data is null nothing is added, but the dialog is still dismissed and
                // loading is still cleared.
                result.data?.data?.let {
                    previews.addAll(it)
                    previewsState.value = FilterPreviewState.LoadFilterPreviewList(previews.toList()) // a copy: an equal state would not be sent again
                }
                eventChannel.send(FilterDialogState.DismissDialog)
                loadingState.value = false
            }
        }
    }

    private fun currentPhoto(): Photo? {
        // Read on each call rather than cached, so each use sees whatever photo the repository
        // returns at that moment.
        return imageEditorRepository.getPhonePhoto()
    }

}
