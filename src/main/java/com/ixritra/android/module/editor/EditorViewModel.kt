/*
 * Shared base for the photo product editors: it keeps the editor's state (selected photo keys,
 * upload and download queue items, missing photo positions and status flags) and leaves the UI
 * reactions to subclasses through abstract callbacks. Photos picked under a unique key live in
 * selectedPhotosRepository; getSelectedPhotos reads them and addQueueItems turns them into queue
 * items tied to projectId. The repositories are lateinit and must be assigned before any method
 * that reaches them runs. Helpers walk printable lists to count missing photos and to repair
 * stretched images, and report project details to Crashlytics.
 */
package com.ixritra.android.module.editor

import com.ixritra.android.util.setCustomKeySafely

import android.app.Application
import android.net.Uri
import app.core.base.viewmodel.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.R
import com.ixritra.android.data.model.BasePrintable
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.isPhotoStretched
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.isUpgradeable
import com.ixritra.android.data.model.resetImageDimensions
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getImageTypeComponents
import com.ixritra.android.data.model.getNonThemeImageTypeComponents
import com.ixritra.android.data.model.getUpgradeableComponentKey
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.data.repository.UserRepository
import java.util.Vector
import app.kit.ext.viewmodel.getStringResource
import extensions.toProductFamily
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import logging.Logger

abstract class EditorViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * Reading any of these repositories before it is assigned throws
     * UninitializedPropertyAccessException, so whoever creates the view model must set them first.
     */
    lateinit var queueRepository: QueueRepository
    lateinit var selectedPhotosRepository: SelectedPhotosRepository
    lateinit var userRepository: UserRepository
    lateinit var upgradeableComponentRepository: UpgradeableComponentRepository
    lateinit var cartRepository: CartRepository
    lateinit var productMenuRepository: ProductMenuRepository

    /**
     * Set by loadProject even when empty; queue items are built with it, getFailedQueueItemIds
     * returns null while it is null, and loadUpgradeableComponents throws if it is null.
     */
    var projectId: String? = null

    var upsell: Upsell? = null
    var isLoading = false
    open var isSaving = false
    var isRestored = false
    var isUpgrading = false
    var isDownloading = false
    var isUploading = false
    var imageUri: Uri? = null
    /**
     * Only addSelectedPhotoKey and removeSelectedPhotoKey check initialization first;
     * isPhotoSelected reads it directly and throws if no key was ever added or reset.
     */
    lateinit var selectedPhotosReferenceKeys: MutableList<String>
    var isPrinting = false
    /**
     * Items are only appended here; nothing in this class clears the list.
     */
    var queueItems: MutableList<QueueItem> = ArrayList()
    /**
     * Filled by countMissingPhotos without duplicates; indices are never removed here, so a
     * position stays listed after its photo is supplied.
     */
    var missingPhotoPositions: MutableList<Int> = ArrayList()

    abstract fun onPhotosEmpty()
    abstract fun getPhotoCount(): Int
    abstract fun refreshPhotos()
    abstract fun showProjectLoaded()
    abstract fun showProjectName(name: String)
    abstract fun showError()
    abstract fun onUploadItem(uploadQueueItem: UploadQueueItem)
    abstract fun onDownloadItem(downloadQueueItem: DownloadQueueItem)
    abstract fun onPhotoAdded(position: Int?, orientation: String?)
    abstract fun onProjectChanged()
    abstract fun getPhotoDimensions(imageComponent: ImageComponent): Pair<Float, Float>

    fun getProductFamilyDisplayName(): String? {
        return getProject().printboxProject.productFamily.displayName
    }

    /**
     * Returns false before the project is loaded instead of reaching getProject, unlike
     * getProductFamilyDisplayName, which has no such guard.
     */
    fun isUpgradeableProject(): Boolean {
        var result = false
        if(isLoaded()) {
            result = getProject().printboxProject.productFamily.isUpgradeable()
        }
        return result
    }

    /**
     * Throws if the key list was never initialized; see selectedPhotosReferenceKeys.
     */
    fun isPhotoSelected(key: String): Boolean {
        return selectedPhotosReferenceKeys.contains(key)
    }

    fun resetSelectedPhotosReferenceKeys() {
        // Replaces the list with a new empty one, dropping every earlier key.
        selectedPhotosReferenceKeys = ArrayList()
    }

    fun hasSelectedPhotoKeys(): Boolean {
        return ::selectedPhotosReferenceKeys.isInitialized
    }

    /**
     * Creates the list on first use; duplicates are allowed, so adding "a" twice stores it twice
     * and one removal leaves one copy.
     */
    fun addSelectedPhotoKey(key: String) {
        if (!hasSelectedPhotoKeys()) {
            resetSelectedPhotosReferenceKeys()
        }
        selectedPhotosReferenceKeys.add(key)
    }

    fun removeSelectedPhotoKey(key: String) {
        if (hasSelectedPhotoKeys()) {
            selectedPhotosReferenceKeys.remove(key)
        }
    }

    /**
     * A missing key gives null, and so does an empty vector, which also drops the key from the
     * selection list but leaves the map entry in place. Otherwise the caller gets a snapshot list
     * copied from the vector.
     */
    fun getSelectedPhotos(key: String): List<Photo>? {
        val photos: Vector<Photo>? = selectedPhotosRepository.selectedPhotos[key]
        return when {
            photos?.isEmpty() == true -> {
                removeSelectedPhotoKey(key)
                null
            }
            else -> {
                photos?.toList()
            }
        }
    }

    /**
     * A null key does nothing; otherwise the key is dropped from both the selection list and the
     * repository map.
     */
    fun removePhotos(picturesUniqueKey: String?) {
        picturesUniqueKey?.let {
            removeSelectedPhotoKey(picturesUniqueKey)
            selectedPhotosRepository.selectedPhotos.remove(picturesUniqueKey)
        }
    }

    /**
     * Builds a new, unsaved project with the current name and the product family found for the
     * current family id and upsell id. The result is null when the family id is null or no menu
     * entry matches.
     */
    suspend fun initializeUpsellProject(upsellId: String): Project? {
        var project: Project? = null

        val familyId = getProject().printboxProject.productFamily.id

        if(familyId != null) {
            val productMenuEntity = productMenuRepository.productMenuRoomDao.getProductSizeByFamilyAndAttributeValue(familyId, upsellId)
            productMenuEntity?.let {
                val name = getProject().printboxProject.name
                // Throws if the matched entry has no product family; the family gets one size, or
                // none when the entry's size is null.
                val productFamily = it.productFamily!!.toProductFamily(
                    listOfNotNull(it.productSize)
                )

                project = Project(
                    printboxProject = PrintboxProject(
                        productFamily = productFamily,
                        name = name
                    )
                )
            }
        }
        return project
    }

    // A voucher already attached to the project takes precedence over the given code
    fun addProjectToCart(voucherCode: String? = null, upsell: Upsell? = null) {
        // With voucher "A" already on the project and "B" passed in, "A" is used; "B" applies only
        // when the project has no promotion voucher.
        val code = getProject().promotionVoucher?.voucherCode ?: voucherCode
        // Throws if no user is signed in; the coroutine runs in viewModelScope, so clearing the
        // view model cancels it. The result of addToCart is handed to postCheckoutStatus.
        viewModelScope.launch { cartRepository.postCheckoutStatus(cartRepository.addToCart(userRepository.getUser()!!, getProject(), code, upsell)) }
    }

    /**
     * The custom keys are set before recordException so they attach to this non-fatal report.
     */
    fun reportInvalidWorkspaces() {
        FirebaseCrashlytics.getInstance().setCustomKeySafely("project_id", getProject().id)
        FirebaseCrashlytics.getInstance().setCustomKeySafely("product_family_name", getProject().printboxProject.productFamily.displayName)
        FirebaseCrashlytics.getInstance().setCustomKeySafely("product_size", getProject().printboxProject.productFamily.selectedProductSize?.displayName)
        FirebaseCrashlytics.getInstance().recordException(Exception("Project has invalid workspaces!"))
    }

    fun updateProjectName(projectName: String) {
        getProject().printboxProject.name = projectName
    }

    /**
     * An empty id is still stored in projectId but triggers no lookup; an id with no stored
     * project leaves the current project unchanged.
     */
    open fun loadProject(projectId: String) {
        this.projectId = projectId
        if(projectId.isNotEmpty()) {
            val project = projectEditingRepository.findProject(projectId)
            if(project != null) {
                setProject(project)
            }
        }
    }
    /**
     * Nothing is saved when no user is signed in; a missing selected colour is passed as an empty
     * string.
     */
    open fun saveProject() {
        userRepository.getUser()?.let { user ->
            val project = getProject()
            val selectedColor = userRepository.getPreferences().getSelectedColor() ?: ""
            projectEditingRepository.saveProject(project, user, selectedColor)
        }
    }

    /**
     * Empties the selected-photo and cart repositories when the view model is destroyed.
     */
    override fun onCleared() {
        selectedPhotosRepository.clear()
        cartRepository.clear()
    }

    fun hasCustomName(): Boolean {
        // A null name gives false, and so does any name containing the localized untitled string,
        // for example the default name with a number added.
        return getProject().printboxProject.name?.contains(getStringResource(R.string.general_untitled))?.not() ?: false
    }

    /**
     * The default range -1..-1 excludes nothing, since indices start at 0. For four printables
     * where 1 and 3 lack photos and the range is 3..3, the result is 1 and position 1 is recorded.
     * A printable with no image components counts as missing.
     */
    fun <T: BasePrintable> countMissingPhotos(printableList: List<T>, excludedPosition: IntRange = IntRange(-1, -1)): Int {
        var countMissing = 0

        printableList.forEachIndexed { index, printable ->
            if(!excludedPosition.contains(index)) {
                val imageTypeComponents = printable.getImageTypeComponents()
                val isMissingPhoto = when {
                    imageTypeComponents.isEmpty() -> true
                    imageTypeComponents.any { it.photo == null } -> true
                    else -> false
                }
                if (isMissingPhoto) {
                    countMissing++
                    if(!missingPhotoPositions.contains(index)) {
                        missingPhotoPositions.add(index)
                    }
                }
            }
        }
        return countMissing
    }

    /**
     * When the key has a non-empty selection, those photos are queued and the method returns, so
     * the photos argument is ignored. Otherwise the photos argument is used. Photos whose
     * toQueueItem gives null are skipped.
     */
    open fun addQueueItems(
        pictureUniqueKey: String? = null,
        photos: List<Photo>? = null) {

        if(pictureUniqueKey != null) {
            getSelectedPhotos(pictureUniqueKey)?.let { photos ->
                for(photo in photos) {
                    photo.toQueueItem(projectId)?.let {
                        queueItems.add(it)
                    }
                }
                return
            }
        }
        photos?.let {
            for(photo in it) {
                photo.toQueueItem(projectId)?.let {
                    queueItems.add(it)
                }
            }
        }
    }

    /**
     * Null means no project id. An empty list means no batched queue or no items in it. Otherwise
     * the result is the ids of items marked unable to upload, with null ids skipped.
     */
    fun getFailedQueueItemIds(): List<String>? {
        val projectId = this.projectId
        return if(projectId != null) {
            val queue = queueRepository.getBatchedQueue(projectId)
            if(queue != null) {
                queue.queueItems?.filter {
                    it.status == QueueItem.STATUS_UNABLE_TO_UPLOAD
                }?.mapNotNull {
                    it.itemId
                } ?: listOf()
            } else {
                listOf()
            }
        } else {
            null
        }
    }

    /**
     * Each !! throws when its value is missing: the user or token, the family id, projectId, or
     * the selected size's component key. The family id is converted to Long, and the call's return
     * value is not used here.
     */
    fun loadUpgradeableComponents() {
        val productFamily = getProject().printboxProject.productFamily
        val token = userRepository.getUser()?.token!!
        val familyId: Long = productFamily.id!!.toLong()

        upgradeableComponentRepository.getUpgradeableComponentList(
            token,
            projectId!!,
            familyId,
            productFamily.selectedProductSize?.getUpgradeableComponentKey()!!
        )
    }

    /**
     * Indices inside affectedRange have their slide dimensions and re-placement computed with
     * inspiredSpine and updateCrop set; every other index, including all of them when
     * affectedRange is null, uses the project json alone. Only components without a photoCrop are
     * re-placed, so cropped stretched photos count as stretched but never as fixed.
     */
    fun <T: BasePrintable>  fixStretchedImages(
        printableList: List<T>,
        affectedRange: IntRange? = null,
        inspiredSpine: Spine? = null) {
            var stretchedImages = 0
            var successfullyFixedStretchedImages = 0
            printableList.forEachIndexed { index: Int, printable: T ->
                if(affectedRange != null && affectedRange.contains(index)) {
                    for (imageComponent in printable.getNonThemeImageTypeComponents()) {
                        // The slide dimensions are recomputed for each component, and the same
                        // pair is reused for the check after re-placement.
                        val slideDimensions = getSlideDimensions(getEditorType(getProject()), getProject().printboxProject.json!!, inspiredSpine)
                        val isStretched = imageComponent.isPhotoStretched(getEditorType(getProject()), slideDimensions)
                        Logger.debug("Image component is $isStretched stretched")
                        if (isStretched) {
                            val loggerMessage = "A stretch detected expected aspectRatio: " +
                                    "{width: ${slideDimensions.first}, " +
                                    "height: ${slideDimensions.second}} " +
                                    "ImageComponent: ${imageComponent.getLoggingString()}"
                            FirebaseCrashlytics.getInstance().log(loggerMessage)
                            stretchedImages++
                            if(imageComponent.photo?.photoCrop == null) {
                                imageComponent.photo?.resetImageDimensions()
                                imageComponent.setPhoto(
                                    imageComponent.photo,
                                    getEditorType(getProject()),
                                    getProject().printboxProject.json!!,
                                    updateCrop = true,
                                    inspiredSpine = inspiredSpine
                                )
                                //Once we run this second time, confirm stretch is fixed!
                                if (!imageComponent.isPhotoStretched(getEditorType(getProject()), slideDimensions)) {
                                    successfullyFixedStretchedImages++
                                }
                            }
                        }
                    }
                } else {
                    for (imageComponent in printable.getNonThemeImageTypeComponents()) {
                        val slideDimensions = getSlideDimensions(getEditorType(getProject()), getProject().printboxProject.json!!)
                        val isStretched = imageComponent.isPhotoStretched(getEditorType(getProject()), slideDimensions)
                        Logger.debug("Image component is $isStretched stretched")
                        if (isStretched) {
                            val loggerMessage = "A stretch detected expected aspectRatio: " +
                                    "{width: ${slideDimensions.first}, " +
                                    "height: ${slideDimensions.second}} " +
                                    "ImageComponent: ${imageComponent.getLoggingString()}"
                            FirebaseCrashlytics.getInstance().log(loggerMessage)
                            stretchedImages++
                            if(imageComponent.photo?.photoCrop == null) {
                                imageComponent.photo?.resetImageDimensions()
                                imageComponent.setPhoto(
                                    imageComponent.photo,
                                    getEditorType(getProject()),
                                    getProject().printboxProject.json!!
                                )
                                //Once we run this second time, confirm stretch is fixed!
                                if (!imageComponent.isPhotoStretched(getEditorType(getProject()), slideDimensions)) {
                                    successfullyFixedStretchedImages++
                                }
                            }
                        }
                    }
                }
            }

            // With 3 stretched and 2 fixed, the "Couldn't fix All" message is used; any stretch at
            // all is recorded as a non-fatal exception, even when every photo was fixed.
            if (stretchedImages > 0) {
                FirebaseCrashlytics.getInstance().setCustomKeySafely("project_id", getProject().id)
                FirebaseCrashlytics.getInstance().setCustomKeySafely("product_family_name", getProject().printboxProject.productFamily.displayName)
                FirebaseCrashlytics.getInstance().setCustomKeySafely("product_size", getProject().printboxProject.productFamily.selectedProductSize?.displayName)
                FirebaseCrashlytics.getInstance().setCustomKey("stretched_images_count", stretchedImages.toString())
                val loggerMessage = if (successfullyFixedStretchedImages != stretchedImages) {
                    "Stretch caught in a Project & Couldn't fix All Stretched photos!"
                } else {
                    "Stretch caught in a Project & fixed All Stretched photos"
                }
                Logger.debug("$loggerMessage, Stretched images count: $stretchedImages , fixed stretched images count: "+
                        "$successfullyFixedStretchedImages")
                val exception = Exception(loggerMessage)
                FirebaseCrashlytics.getInstance().recordException(exception)
            } else {
                Logger.debug("No stretches detected, Yaaay!!")
            }
    }

    /** The number of slides or pages the editor shows (the slide editors count theirs). */
    open fun getSlideCount(): Int = 0
}
