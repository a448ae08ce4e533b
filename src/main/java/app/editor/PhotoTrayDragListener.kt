/*
 * Handles drops onto the photo tray. A drop whose clip label marks it as coming from a slide, and
 * which did not start on the tray itself, hands the dragged view's image component to the tray
 * callback.
 */
package app.editor

import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import app.support.getPhoto
import com.ixritra.android.widgets.editor.EditorImageView

class PhotoTrayDragListener(
    slideEditorPhotoTrayRecyclerView: ViewGroup,
    private val callback: PhotoTrayAdapter.PhotoTrayCallback,
) : View.OnDragListener {
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        if (event?.action == DragEvent.ACTION_DROP) {
            val clipLabel = event.clipDescription.label
            // The local state is the view the drag started from, so equality with the tray view
            // means the photo was dragged within the tray.
            val isDroppedOnSamePhotoTray = event.localState == v
            // a photo dragged out of a slide is moved back into the tray
            if (clipLabel == "clipLabelFromPrimarySlide" && !isDroppedOnSamePhotoTray) {
                val editorImageView = event.localState as EditorImageView
                val photo = editorImageView.getPhoto()
                if (editorImageView.imageComponent != null && photo != null) callback.onComponentSelected(editorImageView.imageComponent)
            }
        }
        // Returns true for every event, including the drag start, so the tray keeps receiving the
        // later events of the drag.
        return true
    }
}
