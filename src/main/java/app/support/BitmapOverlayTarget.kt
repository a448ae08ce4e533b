/*
 * A Glide target that waits for its own load to produce a bitmap. It then starts a second Glide
 * load of the constructor's bitmap into imageView, transformed by BitmapOverlayTransformation
 * built from the loaded bitmap and the four text fields.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.transform.BitmapOverlayTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapOverlayTarget(
    width: Int,
    height: Int,
    val imageView: ImageView,
    val bitmap: Bitmap,
    val name: String?,
    val subtitle: String?,
    val caption: String?,
    val footer: String?,
) : CustomTarget<Bitmap>(width, height) {
    /**
     * The constructor's bitmap is the model loaded here. resource only goes into the
     * transformation.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        Glide.with(imageView)
            .load(bitmap)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.b)
            )
            .diskCacheStrategy(DiskCacheStrategy.b)
            .transform(BitmapOverlayTransformation(resource,
                name,
                subtitle,
                caption,
                footer))
            .into(imageView)
    }

    /**
     * Empty: the target keeps no field pointing at the delivered bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
