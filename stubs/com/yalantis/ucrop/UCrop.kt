// Stand-in for uCrop (com.github.yalantis:ucrop), which the registry does not serve: the crop request
// (its options travel as the extras of getIntent) and the crop screen's fragment. Only what the app
// calls is here; the crop itself is done by UCropFragment.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle

class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    /** The crop keeps the photo's own proportions. */
    fun useSourceImageAspectRatio() = withAspectRatio(0f, 0f)

    fun withAspectRatio(x: Float, y: Float) = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    /** Margins of the print, in percent of each side; kept with the request. */
    fun withBleed(left: Float, top: Float, right: Float, bottom: Float) = apply {
        extras.putFloatArray(EXTRA_BLEED, floatArrayOf(left, top, right, bottom))
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.optionBundle) }

    fun withResetToCropRect(reset: Boolean) = apply { extras.putBoolean(EXTRA_RESET_TO_CROP_RECT, reset) }

    /** The photo starts turned by angle degrees. */
    fun startWithRotation(angle: Int) = apply { extras.putInt(EXTRA_START_ROTATION, angle) }

    /** The request as an intent; its extras are what getFragment and UCropFragment read. */
    fun getIntent(context: Context): Intent = Intent().setPackage(context.packageName).putExtras(extras)

    fun getFragment(bundle: Bundle): UCropFragment = UCropFragment.newInstance(bundle)

    /** Settings of the crop screen, stored under uCrop's option keys. */
    class Options {
        val optionBundle = Bundle()

        fun setAllowedGestures(scale: Int, rotate: Int, all: Int) =
            optionBundle.putIntArray("$EXTRA_PREFIX.AllowedGestures", intArrayOf(scale, rotate, all))

        fun setStatusBarColor(color: Int) = optionBundle.putInt("$EXTRA_PREFIX.StatusBarColor", color)
        fun setToolbarColor(color: Int) = optionBundle.putInt("$EXTRA_PREFIX.ToolbarColor", color)
        fun setToolbarWidgetColor(color: Int) = optionBundle.putInt("$EXTRA_PREFIX.UcropToolbarWidgetColor", color)
        fun setActiveWidgetColor(color: Int) = optionBundle.putInt("$EXTRA_PREFIX.UcropColorControlActivated", color)
        fun setCompressionQuality(quality: Int) = optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality)
        fun setFreeStyleCropEnabled(enabled: Boolean) = optionBundle.putBoolean("$EXTRA_PREFIX.FreeStyleCrop", enabled)

        /** The crop area to start from, in the photo's pixels. */
        fun setCropViewRectInImageSpace(rect: RectF) = optionBundle.putParcelable(EXTRA_CROP_RECT, rect)
    }

    companion object {
        const val EXTRA_PREFIX = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$EXTRA_PREFIX.InputUri"
        const val EXTRA_OUTPUT_URI = "$EXTRA_PREFIX.OutputUri"
        const val EXTRA_ASPECT_RATIO_X = "$EXTRA_PREFIX.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "$EXTRA_PREFIX.AspectRatioY"
        const val EXTRA_OUTPUT_CROP_ASPECT_RATIO = "$EXTRA_PREFIX.CropAspectRatio"
        const val EXTRA_OUTPUT_IMAGE_WIDTH = "$EXTRA_PREFIX.ImageWidth"
        const val EXTRA_OUTPUT_IMAGE_HEIGHT = "$EXTRA_PREFIX.ImageHeight"
        const val EXTRA_OUTPUT_OFFSET_X = "$EXTRA_PREFIX.OffsetX"
        const val EXTRA_OUTPUT_OFFSET_Y = "$EXTRA_PREFIX.OffsetY"
        const val EXTRA_OUTPUT_ROTATION_ANGLE = "$EXTRA_PREFIX.RotationAngle"
        const val EXTRA_ERROR = "$EXTRA_PREFIX.Error"
        const val EXTRA_BLEED = "$EXTRA_PREFIX.Bleed"
        const val EXTRA_RESET_TO_CROP_RECT = "$EXTRA_PREFIX.ResetToCropRect"
        const val EXTRA_START_ROTATION = "$EXTRA_PREFIX.StartRotation"
        const val EXTRA_COMPRESSION_QUALITY = "$EXTRA_PREFIX.CompressionQuality"
        const val EXTRA_CROP_RECT = "$EXTRA_PREFIX.CropRect"
        const val RESULT_ERROR = 96

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)
    }
}
