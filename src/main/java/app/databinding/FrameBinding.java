/*
 * Pairs a LinearLayout root with one FrameLayout child; getRoot returns the LinearLayout, stored
 * as a plain View, while the frame stays reachable through its public field.
 */
package app.databinding;

import android.view.View;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class FrameBinding
implements androidx.viewbinding.ViewBinding {
    public final FrameLayout frameLayout;

    private final View bindingRoot;

    public FrameBinding(LinearLayout linearLayout, FrameLayout frameLayout) {
        this.bindingRoot = linearLayout;
        this.frameLayout = frameLayout;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
