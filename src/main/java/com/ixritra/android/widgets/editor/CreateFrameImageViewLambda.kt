/*
 * Loads a frame image into an ImageView through Glide, first center-cropped and then passed
 * through a RectCutoutTransform. The cutout thickness is the frame's thickness scaled to the
 * measured width of the frame layout. The URL that is requested is the frame URL with
 * _thumb_900x900 appended.
 */
package com.ixritra.android.widgets.editor

import android.widget.ImageView

import app.bitmap.transform.RectCutoutTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.ixritra.android.data.model.getFrameThicknessInPx

import kotlin.jvm.internal.Lambda

class CreateFrameImageViewLambda(private val frameView: FrameEditorLayout, private val imageView: ImageView) : Lambda<Unit>(3), (String, Float, Float) -> Unit {
    override operator fun invoke(frameUrl: String, baseWidth: Float, baseHeight: Float) {
        val requestOptions = RequestOptions()
        val thickness = frameView.frame.getFrameThicknessInPx(frameView.measuredWidth, baseWidth)
        // The URL, thickness, rebate and base size all go into the key handed to the cutout
        // transform.
        val key = frameUrl + thickness + frameView.frame.frameRebate + baseWidth + baseHeight
        val frame800 = "${frameUrl}_thumb_900x900"
        Glide.with(imageView.context)
                .load(frame800)
                .apply(
                    requestOptions
                            .transforms(CenterCrop(), RectCutoutTransform(thickness.toFloat(), key))
                )
                .into(imageView)
    }
}
