/*
 * A view binding that holds a FrameLayout root and one more FrameLayout, stored as AddFrame from
 * the constructor's leftFrame argument.
 */
package app.databinding;

import android.view.View;

import android.widget.FrameLayout;

public final class FramePairBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout rootView;

    public final FrameLayout AddFrame;

    public FramePairBinding(FrameLayout rootView, FrameLayout leftFrame){
        this.rootView = rootView;
        AddFrame = leftFrame;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
