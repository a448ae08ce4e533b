/*
 * Binding over two FrameLayouts in which leftFrame doubles as the root returned by getRoot, while
 * rightFrame is exposed only as a field.
 */
package app.databinding;

import android.view.View;

import android.widget.FrameLayout;

public final class FrameLayoutPairBinding implements androidx.viewbinding.ViewBinding {
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;

    private final View bindingRoot;

    public FrameLayoutPairBinding(FrameLayout leftFrame, FrameLayout rightFrame) {
        this.bindingRoot = leftFrame;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
