// Stand-in for the Stfalcon image viewer's view (com.github.stfalcon-studio:StfalconImageViewer, not served by
// the registry): holds the images and the position of the one shown, kept within the list.
package com.stfalcon.imageviewer.viewer.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

public final class ImageViewerView<T> extends FrameLayout {
    private final List<T> images;
    private int currentPosition;

    public ImageViewerView(Context context, List<T> images) {
        super(context);
        this.images = images;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, images.size() - 1));
    }
}
