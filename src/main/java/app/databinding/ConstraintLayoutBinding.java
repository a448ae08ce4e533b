/*
 * Wraps a single ConstraintLayout, exposing it as rootLayout and returning the same object from
 * getRoot.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootLayout;

    private final View bindingRoot;

    public ConstraintLayoutBinding(ConstraintLayout constraintLayout, int i) {
        this.bindingRoot = constraintLayout;
        this.rootLayout = constraintLayout;
    }

    @Override
    public View getRoot() {
        // Same object as rootLayout.
        return bindingRoot;
    }
}
