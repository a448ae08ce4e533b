/*
 * Wraps a ConstraintLayout as the root of a view binding; getRoot returns the view passed as the
 * constructor's second argument, which is kept in root.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ConstraintRootBinding implements ViewBinding {
    public final ConstraintLayout root;

    public ConstraintRootBinding(ConstraintLayout root, ConstraintLayout view, int type) {
        this.root = view;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
