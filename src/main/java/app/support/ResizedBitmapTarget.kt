/*
 * A Glide target that starts a chain once its first bitmap arrives. It loads primaryText as a
 * bitmap at exactly that bitmap's size, applies ClipartTransformation, and delivers the result to
 * a BitmapOverlayTarget. That second target then loads the first bitmap into imageView, with the
 * overlay built from the clipart result and the texts.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.transform.ClipartTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ResizedBitmapTarget(
    val width: Int,
    val height: Int,
    val imageView: ImageView,
    val primaryText: String?,
    val secondaryText: String?,
    val tagText: String?,
    val extraText: String?,
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // override copies the first bitmap's pixel size, so a 600×400 first result requests
        // 600×400 here. width and height only size the chained target. The texts are reshuffled on
        // the way: extraText becomes subtitle and secondaryText becomes caption.
        Glide.with(imageView)
            .asBitmap()
            .load(primaryText)
            .diskCacheStrategy(DiskCacheStrategy.b)
            .override(resource.width, resource.height)
            .transform(
                ClipartTransformation(
                    primaryText,
                    secondaryText,
                    tagText
                ))
            .into(
                BitmapOverlayTarget(
                    width,
                    height,
                    imageView = imageView,
                    bitmap = resource,
                    name = primaryText,
                    subtitle = extraText,
                    caption = secondaryText,
                    footer = tagText,
                )
            )
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
