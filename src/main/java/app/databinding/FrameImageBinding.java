/*
 * Pairs a FrameLayout root with the ImageView inside it; getRoot returns the frame, and imageView
 * is the only child exposed.
 */
package app.databinding;

import android.view.View;

import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FrameImageBinding implements androidx.viewbinding.ViewBinding {
    public final ImageView imageView;

    private final View bindingRoot;

    public FrameImageBinding(FrameLayout frameLayout, ImageView imageView) {
        this.bindingRoot = frameLayout;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
