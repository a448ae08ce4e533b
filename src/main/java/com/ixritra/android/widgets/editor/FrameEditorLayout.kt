/*
 * Shows a frame's image on a slide editing surface. updateContent builds a full-size ImageView,
 * asks ImageLoader for the frame color's image sized to the workspace trim box, passes the view to
 * CreateFrameImageViewLambda as the load callback and adds the view. The drag and long-click hooks
 * are overridden with empty bodies.
 */
package com.ixritra.android.widgets.editor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.ImageLoader
import com.ixritra.android.data.model.Frame
import com.ixritra.android.data.model.PrintboxWorkspace
import editor.layout.SlideComponentsLayout

class FrameEditorLayout(
    context: Context?, var frame: Frame, workspace: PrintboxWorkspace.Workspace
) : SlideComponentsLayout(context = context, workspace = workspace) {
    override fun updateContent() {

        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val imageView = ImageView(context)
        imageView.layoutParams = layoutParams
        imageView.maxHeight = layoutParams.height
        imageView.maxWidth = layoutParams.width
        imageView.requestLayout()


        val image = frame.frameColor.frameImage

        // Either size is null when the workspace or its trim box is missing, and both values go to
        // the loader as they are.
        val tryWidth = workspace?.workspaceTrimBox?.width
        val tryHeight = workspace?.workspaceTrimBox?.height

        ImageLoader.loadWithSize(
            path = image,
            tryWidth = tryWidth,
            tryHeight = tryHeight,
            callback = CreateFrameImageViewLambda(this,
                imageView,
            )
        )

        addView(imageView)
    }

    /**
     * Empty body, so component views in this layout get no drag listener from here, and the
     * long-click override below does the same.
     */
    override fun setComponentOnDragListener(componentView: View) {

    }

    override fun setComponentOnLongClickListener(componentView: View) {

    }
}
