/*
 * Puts a loaded drawable straight into the given ImageView. c sets the resource, even when it is
 * null, and returns true, while i ignores the failure and leaves the view unchanged.
 */
package app.checkout.address

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

/**
 * Assigns a loaded drawable to the provided [imageView].
 */
class ImageLoadListener(val imageView: ImageView) : k7.e_2<Drawable> {
    override fun i(
        e: GlideException?,
        model: Any?,
        target: l7.g<Drawable>?
    ) = Unit

    override fun c(
        resource: Drawable?,
        model: Any?, target: l7.g<Drawable>?,
        dataSource: DataSource?
    ): Boolean {
        imageView.setImageDrawable(resource)
        return true
    }
}
