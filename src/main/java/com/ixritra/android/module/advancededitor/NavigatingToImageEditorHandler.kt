/*
 * Prepares an image component for the image editor and emits a navigation event carrying the
 * component, project, optional spine and whether faces were detected. The stored aspect ratio is
 * applied first, the crop of a stretched photo is reset, and the photo goes to the image editor
 * repository before the event is posted.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.sku
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.module.advancededitor.repository.BookSlideRepository
import app.editor.state.NavigationEvent

internal class NavigatingToImageEditorHandler(
  private val component: ImageComponent,
  private val aspectRatio: Pair<Float, Float>,
  private val viewModel: EditorViewModel
) : (Pair<Float, Float>, Float, Float) -> Unit {
  override fun invoke(
    imageSize: Pair<Float, Float>,
    imageRotation: Float,
    fillScale: Float
  ) {
    // Uses the ratio given at construction, not any invoke argument.
    component.aspectRatio = aspectRatio

    // The spine is only passed along for the first slide of a book
    val spine = if (viewModel.editorDataRepository is BookSlideRepository &&
      viewModel.slideIndex == 0
    ) {
      viewModel.project.getSpine(viewModel.editorDataRepository.slideCount)
    } else {
      null
    }
    // False when there is no photo or no face list.
    val hasFaces = component.photo?.detectedFaces
      ?.isNotEmpty() == true
    if (component.isPhotoStretched) {
      viewModel.editorDataRepository.resetComponentCrop(
        viewModel.project,
        component
      )
    }
    viewModel.imageEditorRepository.setPhoto(component.photo, viewModel.project.sku)
    viewModel.attributesEvents.postValue(
      NavigationEvent.NavigateToImageEditor(
        component,
        viewModel.project,
        spine,
        hasFaces
      )
    )
  }
}
