// Stand-in for the Stfalcon image viewer's image loader (com.github.stfalcon-studio:StfalconImageViewer, not served by
// the registry): the app's way of putting one of its images into the viewer's image view.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
