/*
 * Measures a frame preview so that its shape follows the frame image plus its border, and binds a
 * frame into the preview. bindFrame stores the frame, the editor flag and the workspace on the
 * view and adds a FrameEditorLayout child. onMeasure later reads those same fields to pick a
 * measure spec, and falls back to the parent's specs when the sizes are unknown.
 */
package com.ixritra.android.widgets.editor

import android.content.Context
import android.util.AttributeSet
import app.util2.ImageLoader
import com.ixritra.android.data.model.Frame
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.widgets.editor.base.BasePresentationLayout

class FramePresentationLayout(context: Context, attrs: AttributeSet?) :
    BasePresentationLayout(context, attrs, 0) {
    var frameEditorLayout: FrameEditorLayout? = null
    var frame: Frame? = null
    /**
     * Chooses the measuring path: orientation-based when true, wrap-content-based when false.
     */
    var slideEditor = false
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val tryWidth = workspace?.workspaceTrimBox?.width
        val tryHeight = workspace?.workspaceTrimBox?.height
        // Runs only when the frame and both trim box sizes are known, otherwise yields null
        val fitMeasurements =
            ImageLoader.loadWithSize(frame, tryWidth, tryHeight) { frame, newWidth, newHeight ->
                // The frame border adds its thickness on both sides of each dimension
                val aspectRatio = (newWidth + (2 * frame.frameThickness)) /
                        ((newHeight + (2 * frame.frameThickness)))

                // Example: width 200, height 100 and thickness 10 give 220 / 120 ≈ 1.83, so
                // LANDSCAPE. Equal padded sides give exactly 1f, so SQUARE.
                val measureSpec: Pair<Int, Int> = if (slideEditor) {
                    val safeOrientation = when {
                        aspectRatio == 1f -> "SQUARE"
                        aspectRatio > 1f -> "LANDSCAPE"
                        else -> "PORTRAIT"
                    }
                    getMeasuredSpecBasedOnOrientationAndAspectRatio(
                        widthMeasureSpec,
                        heightMeasureSpec,
                        aspectRatio,
                        safeOrientation
                    )
                } else {
                    val getMeasureSpecForWrapContentBasedOnAspectRatio =
                        getMeasureSpecForWrapContentBasedOnAspectRatio(
                            widthMeasureSpec,
                            heightMeasureSpec,
                            aspectRatio,
                            null
                        )
                    getMeasureSpecForWrapContentBasedOnAspectRatio
                }

                // Measurement happens inside the callback. Returning the spec pair makes the
                // result non-null, so the fallback below is skipped and super.onMeasure runs once.
                super.onMeasure(measureSpec.first, measureSpec.second)
                measureSpec
            }

        if (fitMeasurements == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {
        @JvmStatic
        fun bindFrame(view: FramePresentationLayout,
                      frame: Frame?,
                      slideEditor: Boolean, workspace: PrintboxWorkspace.Workspace?) {
            // With a null frame or workspace nothing changes, and the view keeps its earlier
            // content.
            if (frame != null && workspace != null) {
                // Clearing first stops a rebind from stacking a second editor child.
                view.removeAllViewsInLayout()
                view.frame = frame
                view.slideEditor = slideEditor
                view.workspace = workspace

                // Built after the fields are set, because it receives view.frame and
                // view.workspace, and the non-null assertions depend on that assignment.
                view.frameEditorLayout = FrameEditorLayout(
                    view.context,
                    view.frame!!, view.workspace!!
                )
                view.addView(view.frameEditorLayout)
            }
        }
    }
}
