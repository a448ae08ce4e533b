package app.databinding;

import android.widget.FrameLayout;

/**
 * Holds two frame layouts, stored exactly as passed in.
 */
public final class FrameLayoutPairBinding implements androidx.viewbinding.ViewBinding {
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;

    public FrameLayoutPairBinding(FrameLayout leftFrame, FrameLayout rightFrame) {
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
    }
}
