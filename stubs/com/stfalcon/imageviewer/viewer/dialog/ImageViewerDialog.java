// Stand-in for the Stfalcon image viewer's dialog (com.github.stfalcon-studio:StfalconImageViewer, not served by
// the registry): a full-screen dialog holding the viewer view of the given images, shown through their loader.
package com.stfalcon.imageviewer.viewer.dialog;

import android.app.Dialog;
import android.content.Context;

import com.stfalcon.imageviewer.loader.ImageLoader;
import com.stfalcon.imageviewer.viewer.view.ImageViewerView;

import app.viewerdata.ViewerData;

public final class ImageViewerDialog<T> {
    public final Dialog dialog;
    public final ImageViewerView<T> viewerView;

    @SuppressWarnings("unchecked")
    public ImageViewerDialog(Context context, ViewerData<T> data) {
        viewerView = new ImageViewerView<>(context, data.getImages(), (ImageLoader<T>) data.getImageLoader());
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(viewerView);
    }
}
