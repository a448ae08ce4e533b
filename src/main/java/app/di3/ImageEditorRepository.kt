package app.di3

import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import kotlinx.coroutines.flow.Flow

/**
 * The photo that the image editor works on, shared by the editor screen that opens it and the
 * image editor screens; DefaultImageEditorRepository is the app's one implementation.
 */
interface ImageEditorRepository {

    /** The photo being edited, as a copy; null before setPhoto. */
    fun getPhonePhoto(): PhonePhoto?

    /** Starts editing a copy of [photo] of the product [sku]; a null photo clears it. */
    fun setPhoto(photo: Photo?, sku: String)

    fun reset()

    fun applyEffect(effectName: String)

    fun applyPhotoEdit(editType: String)

    /** Upscales the photo being edited and emits the one result. */
    fun processUpscalePhoto(): Flow<*>

    /** Where an upscale of the edited photo stands. */
    sealed class UpscaleState {
        object Loading : UpscaleState()
        object Ready : UpscaleState()
        object Failed : UpscaleState()
    }
}
