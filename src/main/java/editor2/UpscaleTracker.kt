package editor2

import android.os.Handler
import android.os.Looper
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.hasValidUpscaleFactor
import com.ixritra.android.module.advancededitor.EditorViewModel
import app.editor.state.EditorEffect

/**
 * Tracks low-resolution photos in the editor: determines which photos are
 * eligible for upscaling and publishes the low-resolution warning state.
 */
class UpscaleTracker(val viewModel: EditorViewModel) {

    var currentIndex: Int = 0

    /** Positions of slides that contain at least one low-resolution image. */
    var selectedSlidePositions: List<Int> = emptyList()

    /**
     * Builds the complete list of all photos across all slides that are eligible for upscaling.
     */
    fun collectUpscalablePhotos(): List<Photo> {
        return viewModel.editorDataRepository.slides.flatMap { slide ->
            slide.nonThemeImageTypeComponents
                .filter { component ->
                    val photo = component.photo
                    // Eligible means a photo is present with a valid upscale factor, the component
                    // is not already high resolution, and the photo has no crop.
                    photo != null && photo.hasValidUpscaleFactor() && !component.isHighResolution && photo.photoCrop == null
                }
                .mapNotNull { it.photo }
        }
    }

    fun refreshUpscaleState() {
        val lowResCount = viewModel.editorDataRepository.countLowResolutionComponents()
        val dialogState = viewModel.dialogState
        if (lowResCount > 0 && viewModel.isBookMode()) {
            val lowResolutionPhotoOptions = viewModel.editorOptions

            // The upscale offer is not shown once any eligible photo has upscale status 3 or 4
            val upscalablePhotos = collectUpscalablePhotos()
            // The offer also needs face auto-cropping not running and the "key_enable_picsart"
            // preference set, which defaults to false. faceDetectorRepository must be non-null
            // here or !! throws.
            val showUpscaleWarning = upscalablePhotos.isNotEmpty() &&
                !upscalablePhotos.any {
                    it.upscaleStatus == 3 ||
                        it.upscaleStatus == 4
                } &&
                viewModel.faceDetectorRepository!!.status != FaceDetectorRepository.AutoCroppingStatus.RUNNING &&
                viewModel.userRepository.sharedPreferenceManager.preferences.getBoolean("key_enable_picsart", false)

            // The dialog state is set on the main looper, so this method can run on any thread.
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorEffect.ShowLowResWarning(
                    lowResCount,
                    lowResolutionPhotoOptions,
                    showUpscaleWarning
                )
            }

            val allSlides = viewModel.editorDataRepository.slides
            // This filter is broader than collectUpscalablePhotos: any non-high-resolution
            // component counts, even if cropped or without a valid upscale factor.
            val slidesForAutoUpscaling = allSlides.filter { slide ->
                slide.nonThemeImageTypeComponents.any { !it.isHighResolution }
            }
            selectedSlidePositions = slidesForAutoUpscaling.map { it.position }
            // Resets the index so stepping restarts at the first selected slide.
            currentIndex = 0
        } else {
            // With no low-resolution components, or outside book mode, the upload-in-progress
            // state is shown instead.
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorEffect.ShowPhotoUploadInProgress
            }
        }
    }
}
