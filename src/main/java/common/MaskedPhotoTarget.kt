package common

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.bitmap.transform.ColorMatrixTransform
import app.bitmap.transform.MaskTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Receives the cropped and rotated photo of a masked image component, loads the component's mask
 * at the photo's size and shows the photo cut to the mask's shape in [imageView].
 */
class MaskedPhotoTarget(
    width: Int,
    height: Int,
    private val imageView: ImageView,
    private val maskUrl: String,
    private val componentId: String?,
    private val photoId: String,
    private val photoUri: String,
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val photo = resource
        Glide.with(imageView)
            .asBitmap()
            .load(maskUrl)
            .override(photo.width, photo.height)
            .transform(ColorMatrixTransform(maskUrl, componentId.orEmpty(), photo.width.toString() + "x" + photo.height))
            .into(object : CustomTarget<Bitmap>(photo.width, photo.height) {
                override fun onResourceReady(mask: Bitmap, transition: Transition<in Bitmap>?) {
                    Glide.with(imageView)
                        .load(photo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(MaskTransform(mask, photoId, photoUri, maskUrl, componentId.orEmpty()))
                        .into(imageView)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // The image view keeps what it shows.
                }
            })
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // The image view keeps what it shows.
    }
}
