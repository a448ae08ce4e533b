// Stand-in for the Stfalcon image viewer's view (com.github.stfalcon-studio:StfalconImageViewer, not served by
// the registry): shows the image at the current position, kept within the list, through the app's loader.
package com.stfalcon.imageviewer.viewer.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

public final class ImageViewerView<T> extends FrameLayout {
    private final List<T> images;
    private final ImageLoader<T> imageLoader;
    private final ImageView imageView;
    private int currentPosition;

    public ImageViewerView(Context context, List<T> images, ImageLoader<T> imageLoader) {
        super(context);
        this.images = images;
        this.imageLoader = imageLoader;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, images.size() - 1));
        if (imageLoader != null && !images.isEmpty()) {
            imageLoader.loadImage(imageView, images.get(currentPosition));
        }
    }
}
