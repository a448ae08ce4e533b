/*
 * A SizedTarget for drawables whose onResourceReady ignores the delivered resource.
 */
package app.image

import android.graphics.drawable.Drawable
import app.target.SizedTarget

class DrawableTarget(width: Int, height: Int) : SizedTarget<Drawable>(width, height) {
    override fun onResourceReady(resource: Drawable) {
    }
}
