/*
 * Writes an edited photo back onto an image component, copying its metadata and, when the file
 * changed, swapping the URI and uploading.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.updatePhotoUri
import com.ixritra.android.data.model.updatePicsartMetaData

internal class CropPhotoResultHandler(
  private val component: ImageComponent,
  private val viewModel: EditorViewModel
) : (Photo, Photo) -> Unit {
  override fun invoke(imageComponentPhoto: Photo, imageEditorPhoto: Photo) {
    component.photo?.updatePicsartMetaData(imageEditorPhoto)
    // Equal URI strings mean nothing is repointed or uploaded.
    if (imageComponentPhoto.fileUriString != imageEditorPhoto.fileUriString) {
      component.photo?.updatePhotoUri(imageEditorPhoto.fileUri!!)
      viewModel.uploadPhotos(listOf(imageComponentPhoto))
    }
  }
}
