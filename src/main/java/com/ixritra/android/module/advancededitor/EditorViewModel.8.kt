package com.ixritra.android.module.advancededitor

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.getMobileProjectStatusFromBatchQueueStatus
import com.ixritra.android.data.model.updateAllImageComponents
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor
import com.ixritra.android.type.MobileProjectStatus
import editor.BaseEditorViewModel
import app.editor.state.ActionEvent
import app.editor.state.DialogEvent
import app.editor.state.EditorAction2
import app.editor.state.FrameColorListEvent
import app.editor.state.UpgradeableComponentEvent
import extensions.getString
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.SingleLiveEvent
import logging.Logger
import app.slides.SlideEditor
import unnamed.GeneralUtils

class EditorViewModel @Inject constructor(
    application: Application
) : BaseEditorViewModel<Slide, SlideEditor>(application) {
    lateinit var productAttributeRepository: ProductAttributeRepository
    lateinit var userRepository: UserRepository
    lateinit var selectedPhotosRepository: SelectedPhotosRepository
    lateinit var buttonStateFlow: SingleLiveEvent<ActionEvent>
    lateinit var dialogState: MediatorLiveData<EditorAction2>
    lateinit var dialogEvents: MediatorLiveData<UpgradeableComponentEvent>
    lateinit var frameColorSelectionEvents: MediatorLiveData<FrameColorListEvent>
    lateinit var slideLiveData: MutableLiveData
    lateinit var projectLiveData: MutableLiveData
    lateinit var projectLiveData2: MutableLiveData
    lateinit var currentEditorState: DialogEvent
    lateinit var retryUploadProcessor: RetryUploadProcessor

    /**
     * Runs on the IO dispatcher. The custom step and the queue merge both finish before the
     * project is written, so the saved project includes their changes.
     */
    suspend fun mergeSlidesAndSaveProject(): Unit = withContext(Dispatchers.IO) {
        customProcessBeforeSave(this@EditorViewModel)
        Logger.log("Ran custom process before saving project to db");
        if (isProjectInitialized()) {
            // update project with current projectStatus and add photoComponent from queue
            val photoQueue = project.id?.let { projectEditingRepository.queueDao.getQueue(it) }
            // If the project has no id or no queue is stored, the merge is skipped and the project
            // is still saved.
            photoQueue?.let { queue ->
                val projectStatus: MobileProjectStatus? = getMobileProjectStatusFromBatchQueueStatus(queue)
                // The stored status is only replaced when the queue maps to a status; otherwise
                // the existing one is kept.
                if (projectStatus !== null)
                    project.printboxProject.mobileProjectStatus = projectStatus
                updateAllImageComponents(project, queue)
            }
        }
        projectEditingRepository.saveProject(project)
    }

    fun processApplyTemplate(template: Template, areNotFirstTime: Boolean = false) {
        // The flag defaults to true and is cleared after the first prompt, so the hint shows once
        // unless the caller passes areNotFirstTime.
        val isFirstTemplateChange = userRepository.sharedPreferenceManager.sharedPreferences.getBoolean("key_is_first_template_change_use", true)
        if (isFirstTemplateChange && !areNotFirstTime) {
            // Show hint
            val templateChangePrompt = EditorAction2.ShowTemplateChangePrompt(template)
            // Posted to the main looper so the value is set on the main thread whatever thread
            // calls this.
            Handler(Looper.getMainLooper()).post { dialogState.value = templateChangePrompt }
            GeneralUtils.putBooleanPref(userRepository.sharedPreferenceManager.sharedPreferences, "key_is_first_template_change_use", false)
        } else {
            // Show progress dialog while applying template
            val progressDialog = EditorAction2.ShowProgressDialog(getString(R.string.editor_fragment_progress_dialog_loading_photos))
            Handler(Looper.getMainLooper()).post { dialogState.value = progressDialog }
            // Both session id and token must be present; a missing one throws here, after the
            // progress dialog has already been posted.
            val sessionId = userRepository.sharedPreferenceManager.sessionId!!
            val token = userRepository.sharedPreferenceManager.accessToken!!
            val headers = PrintBoxPhotoRequestHeader(accessToken = token, sessionId = sessionId)
            viewModelScope.launch(Dispatchers.IO) { applyTemplate(template, headers) }
        }
    }

    fun updateButtonState() {
        // The first matching branch wins, so the upgradeable book-mode check must stay above the
        // plain book-mode one.
        val state = when {
            isSimpleMode && retryUploadProcessor.allPhotosRequireReupload() -> ActionEvent.ResumeAction
            currentState == DialogEvent.ShowNotifications && editorOptions.showBookAndSlideEditor -> ActionEvent.StopAction
            currentState == currentEditorState && isUpgradeableProduct && isBookMode ->  ActionEvent.PauseAction
            currentState == currentEditorState && isBookMode -> ActionEvent.StartAction
            currentState is DialogEvent.ShowTerms -> ActionEvent.StartAction
            else -> ActionEvent.ResetAction
        }
        buttonStateFlow.dispatchValue(state)
    }
}
