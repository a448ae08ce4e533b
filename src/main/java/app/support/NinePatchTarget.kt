/*
 * A Glide target, sized by its constructor, that passes each loaded bitmap to a FrameCropView
 * through setBitmapAs9Patch. Clearing the load leaves the view untouched.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.slide.drag.FrameCropView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class NinePatchTarget(
    width: Int,
    height: Int,
    private val patchView: FrameCropView,
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        patchView.setBitmapAs9Patch(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // nothing to do
    }
}
