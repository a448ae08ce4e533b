/*
 * Creates an image viewer dialog from a context and a ViewerData. The nested params class pairs a
 * context with a ViewerData built from a list of items and an image loader.
 */
package app.viewer;

import android.content.Context;

import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity;

import java.util.ArrayList;

import app.viewerdata.ViewerData;
import unnamed.MiscUtils;

public final class ImageViewerLauncher<T> {
    public final com.stfalcon.imageviewer.viewer.dialog.ImageViewerDialog<T> viewer;

    public ImageViewerLauncher(Context context, ViewerData<T> images) {
        viewer = new com.stfalcon.imageviewer.viewer.dialog.ImageViewerDialog<>(context, images);
    }

    public static final class ImageViewerParams<T> {
        public final Context context;
        public final ViewerData<T> images;

        /**
         * The raw ArrayList is passed on without type checks.
         */
        public ImageViewerParams(PbLiveAlbumActivity context, ArrayList strings, MiscUtils imageLoader) {
            this.context = context;
            this.images = new ViewerData<>(strings, imageLoader);
        }
    }
}
