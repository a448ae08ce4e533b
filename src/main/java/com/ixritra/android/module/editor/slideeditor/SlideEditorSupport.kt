package com.ixritra.android.module.editor.slideeditor

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di3.ErrorEvent
import app.support.AppPreferences
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.shared.SlideHelper
import java.util.WeakHashMap
import com.ixritra.android.module.editor.getQueueItemsForPhotoSource

/*
 * The repository streams and helpers of the slide editors, under the names they use.
 */

/** One change of the photo tray: 1 set, 2 added (first), 3 updated, 4 removed, 5 swapped [old, new]. */
class PhotoTrayState(private val state: Int, private val data: List<Photo>?) {
    fun getState(): Int = state
    fun getData(): List<Photo>? = data
}

private val loadProjectStreams = WeakHashMap<ProjectEditingRepository, MutableLiveData<ErrorEvent<Project>?>>()
private val photoTrayStreams = WeakHashMap<ProjectEditingRepository, MutableLiveData<PhotoTrayState?>>()

/** The end of a save of the edited project: 1 failed, 2 saved. */
val ProjectEditingRepository.loadProjectUI: MutableLiveData<ErrorEvent<Project>?>
    get() = synchronized(loadProjectStreams) { loadProjectStreams.getOrPut(this) { MutableLiveData() } }

/** The changes of the edited project's photo tray. */
val ProjectEditingRepository.photoTrayUI: MutableLiveData<PhotoTrayState?>
    get() = synchronized(photoTrayStreams) { photoTrayStreams.getOrPut(this) { MutableLiveData() } }

fun ProjectEditingRepository.addPhotosToPhotoTray(project: Project, photos: List<Photo>) {
    project.photoTray.addAll(0, photos)
    photoTrayUI.postValue(PhotoTrayState(2, photos))
}

fun ProjectEditingRepository.removePhotoFromPhotoTray(project: Project, photo: Photo) {
    project.photoTray.remove(photo)
    photoTrayUI.postValue(PhotoTrayState(4, listOf(photo)))
}

/** The photos picked for the editor, copied into the app (2) or failed (1). */
val SelectedPhotosRepository.errorLoadingProject: LiveData<ErrorEvent<String>>
    get() = processingStatus

/** The queue's items as they finish (23: a download done). */
val QueueRepository.addQueueResultUI: LiveData<ErrorEvent<QueueItem?>>
    get() = queueItemLiveData

val CartRepository.addToCartUI
    get() = checkoutStatusLiveData

val UpgradeableComponentRepository.loadUpgradeableComponentUI
    get() = componentUpgradeLiveData

fun Resource<*>.getResultCode(): Int = status

val Resource<*>.errorMessage: String?
    get() = message

val SlideHelper.transactionState: LiveData<SlideHelper.SlideTransactionState>
    get() = transactionStateLiveData

/** The slide editors' form of updateTransactionState: the state, and the photos it concerns. */
fun SlideHelper.updateTransactionState(
    transactionState: SlideHelper.SlideTransactionState,
    result: List<Photo>? = null,
    photos: List<Photo>? = null
) = updateTransactionState(state = transactionState, photos = result ?: photos)

/** Fills the slide at [position] with the photos of the downloads that finished for it. */
fun SlideHelper.mergeItemsWithSlide(project: Project, position: Int) {
    if (slides.getOrNull(position) == null) return
    downloadQueueItems.toList().forEach { item ->
        if (findSlideForDownloadItem(item, project = project) != null) downloadQueueItems.remove(item)
    }
}

/** The flags that tell the main screen's tabs to load again. */
class RefreshFlags(private val preferences: AppPreferences) {
    fun setCartChanged(changed: Boolean) = preferences.preferences.edit().putBoolean("key_cart_changed", changed).apply()
    fun setProjectsChanged(changed: Boolean) = preferences.preferences.edit().putBoolean("key_projects_changed", changed).apply()
}

val AppPreferences.refreshFlags: RefreshFlags
    get() = RefreshFlags(this)

fun java.util.Random.nextInt(range: IntRange): Int = range.first + nextInt(range.last - range.first + 1)

/** A dimension in pixels, rounded. */
fun Float.toPx(): Int = Math.round(this)

fun nonNullStringOf(value: String?): String = value ?: ""

fun MainActivity.IntentFactory.createIntent(context: Context, selectTab: Int): Intent =
    createIntent(context, null, selectTab)

fun QueueManagerService.Companion.newInstance(context: Context, projectId: String, queueItems: ArrayList<QueueItem>): Intent =
    getStartQueueIntent(context, projectId, queueItems)

fun QueueManagerService.Companion.newIntent(context: Context, projectId: String): Intent =
    getStartIntentForNewProject(context, projectId)

/** The slide editors' question: a confirm button and an optional second one, each with its listener. */
class SlideEditorDialogFragment : androidx.appcompat.app.AppCompatDialogFragment() {
    var title: String? = null
    var message: String? = null
    var confirmTitle: String? = null
    var confirmListener: app.common.base.dialogs.callbacks.DialogClickListener? = null
    var cancelTitle: String? = null
    var cancelListener: app.common.base.dialogs.callbacks.DialogClickListener? = null
    var autoDismissOnNo = false

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
        androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
            .setPositiveButton(confirmTitle ?: getString(android.R.string.ok)) { _, _ ->
                confirmListener?.onConfirm(this) ?: dismiss()
            }.apply {
                if (cancelTitle != null) setNegativeButton(cancelTitle) { _, _ ->
                    if (autoDismissOnNo) dismiss()
                    cancelListener?.onConfirm(this@SlideEditorDialogFragment)
                }
            }.create()

    companion object {
        const val TAG = "SlideEditorDialog"
    }
}

fun QueueRepository.getQueueItems(projectId: String, source: com.ixritra.android.data.model.PhotoSource): List<QueueItem> =
    getQueueItemsForPhotoSource(projectId, source)

/** Hands the tray's photos to the activity's photo tray. */
class PhotoTrayHolder(private val repository: ProjectEditingRepository) {
    fun setPhotos(photos: List<Photo>) = repository.photoTrayUI.postValue(PhotoTrayState(1, photos.toList()))
}

/** applyPrintboxUploadData for an upload that may have no file url yet: nothing is applied then. */
fun SlideHelper.applyPrintboxUploadData(url: String?, id: String?) {
    if (url != null) applyPrintboxUploadData(url, id)
}
