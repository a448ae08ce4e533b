package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Keeps the root ConstraintLayout; the int argument is not stored.
 */
public final class ConstraintLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootLayout;

    public ConstraintLayoutBinding(ConstraintLayout constraintLayout, int i) {
        this.rootLayout = constraintLayout;
    }
}
