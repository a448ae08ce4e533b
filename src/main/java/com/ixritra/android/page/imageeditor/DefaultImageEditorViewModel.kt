/*
 * Runs the image editor's enhance pop-up menu, turning EnhanceMenuEvent actions from the view into
 * repository edits, an upscale run and values on four observable streams. dispatch sends menu
 * clicks to processPopUpMenuItemClick. That method shows an uploading dialog, starts
 * processUpscalePhoto on the IO dispatcher, or posts Saved to open the filters.
 * processUpscalePhoto turns the repository's upscale states into dialog and crop-refresh events,
 * then calls updatePopUpMenuItems, which rebuilds the menu state. The photo is fetched from the
 * repository on every access rather than being cached here.
 */
package com.ixritra.android.page.imageeditor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.di2.SelectionComponent
import app.di3.ImageEditorRepository
import app.imageeditor.filter.EnhanceViewModel
import app.imageeditor.filter.EnhanceViewModel.EnhanceEffect
import app.imageeditor.filter.EnhanceViewModel.EnhanceEffect.DismissDialog
import app.imageeditor.filter.EnhanceViewModel.EnhanceEffect.ShowDialog
import app.imageeditor.filter.EnhanceViewModel.EnhanceEffect.ShowProgressDialog
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuEvent
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuEvent.ApplyEnhance
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuEvent.CancelEnhance
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuEvent.EnhancePopUpMenuItemClick
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuState
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuState.Loaded
import app.imageeditor.filter.EnhanceViewModel.EnhanceMenuState.Loading
import app.imageeditor.filter.EnhanceViewModel.EnhanceUcropEvent
import app.imageeditor.filter.EnhanceViewModel.EnhanceUcropEvent.RefreshUcropScreen
import app.imageeditor.filter.EnhanceViewModel.SaveState
import app.imageeditor.filter.EnhanceViewModel.SaveState.Saved
import app.support.AppPreferences
import com.ixritra.android.R
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.hasValidUpscaleFactor
import com.ixritra.android.data.model.isUpscaled
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.setValueOnMainContext
import menu.PopUpMenuItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import extensions.getString

/**
 * Dependencies come from ServiceLocator in init rather than from constructor parameters, and the
 * result is cast with as, so construction throws ClassCastException unless the returned object is
 * a SelectionComponent.
 */
class DefaultImageEditorViewModel(
    application: Application
) : AndroidViewModel(application), EnhanceViewModel {

    private lateinit var imageEditorRepository: ImageEditorRepository
    private lateinit var sharedPreferenceManager: AppPreferences

    /**
     * Stays Loading until updatePopUpMenuItems first runs; afterwards Loading also means the
     * preference flag is off.
     */
    private val uiState = MutableStateFlow<EnhanceMenuState>(EnhanceMenuState.Loading)
    /**
     * Built once on first use and then changed in place. Once updatePopUpMenuItems removes the
     * enhance item, it stays removed for the life of this ViewModel, because nothing adds it back.
     */
    private val enhancePopUpMenuItems: ArrayList<PopUpMenuItem> by lazy {
        arrayListOf(
            PopUpMenuItem(
                ITEM_ENHANCE_RESOLUTION_POSITION,
                R.drawable.ic_enhance_resolution,
                getString(R.string.image_editor_enhance_resolution)
            ),
            PopUpMenuItem(
                ITEM_FILTERS_POSITION,
                R.drawable.ic_filters,
                getString(R.string.image_editor_filters)
            )
        )
    }
    private val navigationEvents = MutableLiveData<SaveState>()
    private val dialogState = MutableLiveData<EnhanceEffect>()
    private val shareUriEvents = MutableLiveData<EnhanceUcropEvent>()

    init {
        val selectionComponent = ServiceLocator.provideEditorRepository(application) as SelectionComponent
        imageEditorRepository = selectionComponent.imageEditorRepositoryProvider.get()
        val appComponent = selectionComponent.appComponent
        val analyticsManager:AnalyticsManager = appComponent.analyticsManagerProvider.get()
        sharedPreferenceManager = appComponent.localeProvider.get()
    }

    /**
     * menuState carries RefreshUcropScreen events, enhanceEffects carries dialog commands, and
     * menuEvents carries the Saved navigation signal.
     */
    override val menuState = shareUriEvents
    override val enhanceState: StateFlow<EnhanceMenuState> = uiState
    override val enhanceEffects = dialogState
    override val menuEvents = navigationEvents

    private val photo: Photo?
        get() = imageEditorRepository.getPhonePhoto()

    override fun dispatch(action: EnhanceMenuEvent) {
        when (action) {
            is EnhancePopUpMenuItemClick -> processPopUpMenuItemClick(action.id)

            ApplyEnhance -> updatePopUpMenuItems()
            // Reloads the crop screen with the photo's current file URI; if either the photo or
            // its fileUri is null, nothing is emitted.
            CancelEnhance -> viewModelScope.launch(Dispatchers.IO) {
                photo?.fileUri?.let {
                    shareUriEvents.setValueOnMainContext(
                        RefreshUcropScreen(it)
                    )
                }
            }
        }
    }

    /********** UPSCALE PHOTO ******************************/

    fun processPopUpMenuItemClick(position: Int) {
        // With no printboxPhotoUrl, the click only shows the uploading dialog. Positions other
        // than the two menu ids are ignored as well.
        if (photo?.printboxPhotoUrl == null) {
            viewModelScope.launch(Dispatchers.IO) {
                dialogState.setValueOnMainContext(
                    ShowDialog(message = getString(R.string.image_editor_image_uploading_dialog_message))
                )
            }
            return
        }

        if (position == ITEM_ENHANCE_RESOLUTION_POSITION) {
            // The edit is recorded on the calling thread before the upscale starts on IO; false
            // means the filters are not opened afterwards.
            imageEditorRepository.applyPhotoEdit(PICSART_FIX_PHOTOS_APPLY)
            viewModelScope.launch(Dispatchers.IO) {
                processUpscalePhoto(false)
            }
        } else if (position == ITEM_FILTERS_POSITION) {
            // While the enhance item is still offered, the photo is upscaled before the filters open
            (uiState.value as? Loaded)
                ?.popUpMenuItems
                ?.find { it.id == ITEM_ENHANCE_RESOLUTION_POSITION }
                ?.let {
                    imageEditorRepository.applyPhotoEdit(PICSART_FIX_PHOTOS_APPLY)
                    viewModelScope.launch(Dispatchers.IO) {
                        processUpscalePhoto(true)
                    }
                }
                ?: run {
                    // Reached when the enhance item is absent, or when the state is not Loaded at
                    // all (including Loading), because the let block always yields a non-null Job.
                    // Uses postValue so it is safe to call from any thread.
                    imageEditorRepository.applyPhotoEdit(PICSART_FILTERS_START)
                    navigationEvents.postValue(Saved)
                }
        }
    }

    /**
     * The upscale-factor check runs before the isUpscaled check, so the second check sees any
     * upscaleStatus written by the first.
     */
    fun updatePopUpMenuItems() {
        when {
            // A photo without a valid upscale factor has its upscaleStatus set to 3; a null photo
            // is left alone.
            photo?.hasValidUpscaleFactor() == true -> {}
            else -> photo?.upscaleStatus = 3
        }

        when {
            // Removes only the first item whose id is ITEM_ENHANCE_RESOLUTION_POSITION; if it is
            // already gone, this does nothing.
            photo?.isUpscaled() == true ->
                enhancePopUpMenuItems
                    .find { it.id == ITEM_ENHANCE_RESOLUTION_POSITION }
                    ?.let {
                        enhancePopUpMenuItems.remove(it)
                    }
            else -> {}
        }
        var isPicsartEnabled =
            sharedPreferenceManager.preferences.getBoolean(KEY_ENABLE_PICSART, false)
        // The preference defaults to false, which gives Loading. For example, with the flag on and
        // an upscaled photo, the state becomes Loaded with just the filters item.
        uiState.value = if (!isPicsartEnabled) Loading else Loaded(enhancePopUpMenuItems)
    }

    /**
     * collect suspends until the repository flow completes, so the menu refresh, the dialog
     * dismissal and any navigation happen only after the last upscale state. If the flow throws,
     * the exception propagates and those later steps do not run.
     */
    private suspend fun processUpscalePhoto(shouldShowFilters: Boolean) {
        imageEditorRepository.processUpscalePhoto()
            .collect { upscaleState ->
                when (upscaleState) {
                    ImageEditorRepository.UpscaleState.Loading ->
                        dialogState.setValueOnMainContext(
                            ShowProgressDialog(getString(R.string.dialog_title_loading))
                        )

                    ImageEditorRepository.UpscaleState.Ready -> {
                        photo?.fileUri?.let {
                            shareUriEvents.setValueOnMainContext(RefreshUcropScreen(it))
                        }
                    }

                    // A failure emits nothing here; the progress dialog is still dismissed once
                    // collection ends.
                    ImageEditorRepository.UpscaleState.Failed -> {}
                }
            }
        updatePopUpMenuItems()
        dialogState.setValueOnMainContext(DismissDialog)
        if (shouldShowFilters) {
            // The filters screen opens once the upscale has finished, whether it succeeded or not.
            imageEditorRepository.applyPhotoEdit(PICSART_FILTERS_START)
            navigationEvents.postValue(Saved)
        }
    }

    /**
     * The two ids serve both as PopUpMenuItem ids and as the positions passed to
     * processPopUpMenuItemClick. The string constants are edit names passed to applyPhotoEdit and
     * a preferences key.
     */
    private companion object {
        const val ITEM_ENHANCE_RESOLUTION_POSITION = 0
        const val ITEM_FILTERS_POSITION = 1
        const val PICSART_FIX_PHOTOS_APPLY = "picsart_fix_photos_apply"
        const val PICSART_FILTERS_START = "picsart_filters_start"
        const val KEY_ENABLE_PICSART = "key_enable_picsart"
    }
}
