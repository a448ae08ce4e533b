/*
 * A Glide listener that logs failed clipart loads and, on success, posts the drawable to imageView
 * through the main looper.
 */
package app.support

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import logging.Logger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ClipartImageListener(private val imageView: ImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        Logger.error(e, "loadClipartPhoto error")
        // Returning false lets Glide go on with the target's own failure handling.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // The post puts the view update on the main thread, whichever thread delivers the
        // callback.
        Handler(Looper.getMainLooper()).post { imageView.setImageDrawable(resource) }
        // Returning false means the target still receives the resource as usual, besides this
        // post.
        return false
    }
}
