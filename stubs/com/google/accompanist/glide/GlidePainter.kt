// Stand-in for rememberGlidePainter of Accompanist's old accompanist-glide (removed from Accompanist):
// a Painter that loads its request (URL, Uri, file, resource id...) through Glide 4 and draws the
// loaded image once it arrives.
package com.google.accompanist.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.accompanist.imageloading.ImageLoadState

class LoadPainter internal constructor() : Painter() {
    var loadState: ImageLoadState by mutableStateOf(ImageLoadState.Empty)
        internal set

    private val current: Painter?
        get() = (loadState as? ImageLoadState.Success)?.result

    override val intrinsicSize: Size
        get() = current?.intrinsicSize ?: Size.Unspecified

    override fun DrawScope.onDraw() {
        current?.let { with(it) { draw(size) } }
    }

    internal fun load(context: Context, request: Any?): () -> Unit {
        if (request == null) {
            loadState = ImageLoadState.Empty
            return {}
        }
        loadState = ImageLoadState.Loading
        // CustomTarget made with no size makes Glide load the image at its original size, whereas
        // Accompanist's painter loaded it at the size it was laid out at.
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                loadState = ImageLoadState.Success(BitmapPainter(resource.asImageBitmap()), request)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                loadState = ImageLoadState.Error(request)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        }
        val manager = Glide.with(context.applicationContext)
        manager.asBitmap().load(request).into(target)
        return { manager.clear(target) }
    }
}

/**
 * Remembers a [LoadPainter] that loads [request] through Glide. [previewPlaceholder] is drawn
 * instead in inspection mode (previews), where nothing is loaded; [fadeIn] is accepted and not
 * animated.
 */
@Composable
fun rememberGlidePainter(
    request: Any?,
    fadeIn: Boolean = false,
    @DrawableRes previewPlaceholder: Int = 0,
): LoadPainter {
    val painter = remember { LoadPainter() }
    if (LocalInspectionMode.current && previewPlaceholder != 0) {
        painter.loadState = ImageLoadState.Success(painterResource(previewPlaceholder), previewPlaceholder)
        return painter
    }
    val context = LocalContext.current
    DisposableEffect(request) {
        val cancel = painter.load(context, request)
        onDispose { cancel() }
    }
    return painter
}
