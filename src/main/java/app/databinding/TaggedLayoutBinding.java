/*
 * Holds a root view, a view group and an integer viewType, all supplied by the caller. getRoot
 * returns the view, not the group.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class TaggedLayoutBinding implements androidx.viewbinding.ViewBinding {
    // view group
    @NonNull

    public final ViewGroup group;
    // view
    @NonNull

    public final View view;


    private final View bindingRoot;

    public TaggedLayoutBinding(int viewType, @NonNull View view, @NonNull ViewGroup group) {
        this.bindingRoot = view;
        this.viewType = viewType;
        this.group = group;
        this.view = view;
    }

    /**
     * Every branch casts group to ConstraintLayout, so viewType does not change the result, and a
     * group of any other type throws ClassCastException.
     */
    public final ConstraintLayout getLayout() {
        switch (viewType) {
            case 0: {
                return (ConstraintLayout) group;
            }
            case 1: {
                return (ConstraintLayout) group;
            }
            case 3: {
                return (ConstraintLayout) group;
            }
            default: {
                return (ConstraintLayout) group;
            }
        }
    }

    /**
     * Set only by the constructor.
     */
    public final int viewType;

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
