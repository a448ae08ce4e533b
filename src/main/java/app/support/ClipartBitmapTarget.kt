/*
 * A Glide target that, once its bitmap arrives, loads tag into imageView as a drawable. It uses a
 * 0.4 thumbnail and a MultiTransformation that ends in BitmapOverlayTransformation, built from
 * that bitmap and the text fields.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.transform.BitmapOverlayTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ClipartBitmapTarget(
    width: Int,
    height: Int,
    val imageView: ImageView,
    val tag: Any?,
    val primaryText: String?,
    val tagText: String?,
) : CustomTarget<Bitmap>(width, height) {

    /**
     * Passed to thumbnail(), so a copy at 40% of the full size can show first.
     */
    val opacity: Float = 0.4f
    /**
     * This and extraText are always null, so the overlay gets null in its second and fourth text
     * slots.
     */
    val secondaryText: String? = null
    val extraText: String? = null

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A MultiTransformation applies its parts in list order, so the overlay works on the
        // output of the first part.
        val requestOptions = RequestOptions.bitmapTransform(
            MultiTransformation<Bitmap>(
                b7.h_2(),
                BitmapOverlayTransformation(resource, primaryText, secondaryText, tagText, extraText)
            )
        )
        Glide.with(imageView)
            .asDrawable()
            .load(tag)
            .thumbnail(opacity)
            .apply(requestOptions)
            .into(imageView)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
