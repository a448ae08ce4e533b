package extensions

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads the photo at [url] into this view, first as a thumbnail of [thumbnailMultiplier] of the
 * full size; [fitCenter] fits the whole photo in the view, else it is cropped to fill it.
 */
fun ImageView.loadPhotoUrl(url: String, thumbnailMultiplier: Float, fitCenter: Boolean) {
    val request = Glide.with(this).load(Uri.parse(url)).thumbnail(thumbnailMultiplier)
    (if (fitCenter) request.fitCenter() else request.centerCrop()).into(this)
}
