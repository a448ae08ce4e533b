package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Keeps the image view; the frame layout argument is not stored.
 */
public final class FrameImageBinding implements androidx.viewbinding.ViewBinding {
    public final ImageView imageView;

    public FrameImageBinding(FrameLayout frameLayout, ImageView imageView) {
        this.imageView = imageView;
    }
}
