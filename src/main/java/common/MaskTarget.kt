package common

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.bitmap.transform.MaskTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Receives a component's mask (already turned into an alpha mask) and shows the placeholder
 * [placeholderRes] cut to the mask's shape in [imageView]; with no placeholder, the mask's shape
 * itself.
 */
class MaskTarget(
    width: Int,
    height: Int,
    private val imageView: ImageView,
    private val placeholderRes: Int?,
    private val maskUrl: String,
    private val componentId: String?,
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (placeholderRes == null) {
            imageView.setImageBitmap(resource)
            return
        }
        Glide.with(imageView)
            .load(placeholderRes)
            .override(resource.width, resource.height)
            .transform(MaskTransform(resource, componentId.orEmpty(), placeholderRes.toString(), maskUrl, "placeholder"))
            .into(imageView)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // The image view keeps what it shows.
    }
}
