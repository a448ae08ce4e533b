package com.ixritra.android.ui.editor.phototray

import com.ixritra.android.data.model.Photo

/** The slide editors' photo tray, as the page under it sees it. */
object PhotoTrayView {
    /** Receives the photos of the tray dropped on the page. */
    interface Listener {
        fun onPhotoDropped(componentId: String, photo: Photo)
        fun onPhotoReplaced(componentId: String, trayPhoto: Photo, componentPhoto: Photo)
        fun onPhotoAdded(photo: Photo)
    }
}
