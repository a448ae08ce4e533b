/*
 * Builds photo prints from a template slide and records edit transactions for observers. The slide
 * must be assigned before createPhotoPrints runs, because it is lateinit and is deep-copied once
 * per photo. recordTransaction stamps positions onto a transaction, adds the position to
 * selectedPositions and dispatches the transaction through transactionLiveData.
 */
package com.ixritra.android.data.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoPrint
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.isLandScape
import com.ixritra.android.data.model.setPhoto
import app.ui2.SingleLiveEvent
import kotlin.math.abs

class PhotoPrintRepository(context: Context) {

    lateinit var slide: Slide

    val printsLiveData = MutableLiveData<List<PhotoPrint>>()

    var transactionLiveData = SingleLiveEvent<PhotoPrintTransaction>()

    private val photoPrints = ArrayList<PhotoPrint>()

    var selectedPositions: MutableList<Int> = mutableListOf()

    /**
     * Returns one print per photo in input order, so an empty list gives no prints. The project's
     * printboxProject.json must be non-null whenever the slide has image components, or the !!
     * below throws.
     */
    fun createPhotoPrints(photos: List<Photo>, position: Int, project: Project): List<PhotoPrint> {
        val prints = mutableListOf<PhotoPrint>()

        val workspaceTrimBox = project.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox
        // The trim box counts as square when width and height differ by at most 5.0. For example,
        // 200 by 204 is square but 200 by 210 is not. A missing trim box counts as not square, so
        // landscape photos are then rotated.
        val isSquareTrimBox = workspaceTrimBox != null
            && abs(workspaceTrimBox.width - workspaceTrimBox.height) <= 5.0

        photos.forEach { photo ->
            val components = slide.deepCopy().components
            PhotoPrint(components, 1).apply {
                for (component in imageTypeComponents) {
                    // Landscape photos are rotated unless the trim box is square.
                    if (!isSquareTrimBox && photo.isLandScape()) {
                        // This only ever sets the flag to true and never clears it here.
                        component.isPhotoVirtuallyRotated = true
                    }
                    component.setPhoto(photo, project.editorType, project.printboxProject.json!!)
                }
                prints += this
            }
        }
        return prints
    }

    /**
     * When position is omitted, -1 is both stored on the transaction and added to
     * selectedPositions. Duplicates are kept, and the list is not cleared here.
     */
    fun recordTransaction(
        position: Int = -1,
        secondaryPosition: Int = -1,
        transaction: PhotoPrintTransaction
    ) {
        // Overwrites whatever positions the transaction already held, including its default of 0.
        transaction.position = position
        transaction.secondaryPosition = secondaryPosition
        selectedPositions.add(position)
        transactionLiveData.dispatchValue(transaction)
    }

    class PhotoPrintTransaction(
        var photoPrintTransactionState: PhotoPrintTransactionState,
        var position: Int = 0,
        var secondaryPosition: Int = 0
    )

    enum class PhotoPrintTransactionState {
        ADD_PHOTO_PRINT_COMPLETED,
        DELETE_PHOTO_PRINT_COMPLETED,
        PHOTO_ROTATE_COMPLETED,
        UPDATE_PHOTO_PRINT_COMPLETED
    }
}
