/*
 * Opens the photo of an image component for cropping, and returns where the edited photo is to be
 * written. It picks the source file, names a destination in the project's edited-photos directory,
 * works out a rotation and a starting crop rectangle, and passes the cropper's options to
 * ImageEditorActivity. A component without a photo file gets null and nothing is started.
 */
package com.ixritra.android.data.model

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import app.support.ImageCropHelper
import com.ixritra.android.BaseActivity
import com.ixritra.android.page.imageeditor.ImageEditorActivity
import com.ixritra.android.util.FileUtil
import java.util.Date
import logging.Logger

fun <T : BaseActivity> ImageComponent.startEditing(
    projectId: String,
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    spine: Spine?,
    bleedInMillimeters: Float = 0f,
    activity: T,
    enableFreeFormCrop: Boolean = false
): Uri? {
    if (photo?.fileUriString != null) {
        // The millimetre bleed becomes percentages of the component's size; the result may be
        // null, as the logging below allows.
        val bleedInPercentage = getBleedDataRelativeToComponentDimension(
            editorType,
            bleedInMillimeters,
            workspace,
            spine
        )
        Logger.d("BleedPercentage data: left ${bleedInPercentage?.leftBleedInPercentage}, top ${bleedInPercentage?.topBleedInPercentage}, right ${bleedInPercentage?.rightBleedInPercentage}, bottom ${bleedInPercentage?.bottomBleedInPercentage}")
        Logger.d("Component values: x ${x}, y ${y}, width ${width}, height ${height}")
        // The original file is preferred, falling back to fileUriString.
        val uri = photo?.originalFileUriString
            ?: photo?.fileUriString
        val sourceUri = Uri.parse(uri)
        val fileName = FileUtil.getFileName(
            sourceUri,
            activity.contentResolver,
            true
        )
        val photoType =
            if (sourceUri.scheme == ContentResolver.SCHEME_CONTENT) {
                // Drops the first six characters of the MIME type, so "image/jpeg" gives "jpeg";
                // the !! throws when the resolver knows no type.
                activity.contentResolver.getType(sourceUri)!!.substring(6)
            } else {
                MimeTypeMap.getFileExtensionFromUrl(sourceUri.toString())
            }
        // The timestamp keeps repeated edits of one photo from sharing a file name.
        val destinationFileName =
            "${fileName}_${Date().time}.$photoType"
        val destinationUri = Uri.parse(
            "file://${FileUtil.getEditedPhotosDirPath(
                activity,
                projectId
            )}/$destinationFileName"
        )

        // The first matching branch wins. For example, with imageRotated 2, a pre-rotating editor
        // and no virtual rotation, only the last branch matches and the angle is 1.
        val angle = when {
            isPhotoVirtuallyRotated && photo?.photoCrop != null -> {
                imageRotated - 1
            }
            isPhotoVirtuallyRotated && imageRotated == 0 -> {
                1
            }
            !editorType.getSupportsPreRotation() || isPhotoVirtuallyRotated -> {
                imageRotated
            }
            else -> {
                imageRotated - 1
            }
        }
        val rotationAngle = getImageRotationAngleFromRotation(angle)
        // Without a stored crop, the face-detected rectangle is the starting crop when there is
        // one, else none.
        val rectF = if (photo?.photoCrop == null) {
            faceDetectedCropRect?.let {
                it.toRectF()
            }
        } else {
            // A pre-rotating editor turns the stored rectangle a quarter turn: x takes y, width
            // and height swap, and y is measured from the other edge, so x 0.1 and width 0.5 give
            // y 0.4.
            if (editorType.getSupportsPreRotation()) {
                ImageRect().apply {
                    x = this@startEditing.imageRect.y
                    y = (1 - this@startEditing.imageRect.x - this@startEditing.imageRect.width).toFloat()
                    height = this@startEditing.imageRect.width
                    width = this@startEditing.imageRect.height
                    id = this@startEditing.imageRect.id
                }.toRectF()
            } else {
                imageRect.toRectF()
            }
        }
        // Without an aspect ratio no editor is started, yet the destination URI is still returned.
        aspectRatio?.let {
            val uCropInstance = ImageCropHelper.createCropper(
                context = activity,
                originalImageUri = sourceUri,
                destinationUri = destinationUri,
                aspectRatio = it,
                bleedData = bleedInPercentage,
                freeStyleCropEnabled = enableFreeFormCrop,
                resetToCropRect = faceDetectedCropRect != null,
                rotationAngle = rotationAngle,
                cropViewRect = rectF
            )
            // The options bundle that UCrop puts on its own intent.
            val cropOptions = uCropInstance.getIntent(activity).extras!!
            val intent = Intent(activity, ImageEditorActivity::class.java)
            intent.putExtra("crop_options", cropOptions)
            // The caller's result handling must expect request code 69.
            activity.startActivityForResult(intent, 69)
        }
        return destinationUri
    }
    return null
}
