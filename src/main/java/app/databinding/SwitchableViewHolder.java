/*
 * ViewBinding that holds a root ViewGroup, three child views and an int kind fixed at
 * construction, and returns the root as its binding root.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class SwitchableViewHolder implements ViewBinding {
    public final int kind;
    public final ViewGroup root;
    public final View firstView;
    public final View secondView;
    public final View thirdView;

    public SwitchableViewHolder(ViewGroup root, View firstView, View secondView, View thirdView, int kind) {
        this.kind = kind;
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    /**
     * Every kind value, 0 included, returns the root cast to ConstraintLayout. A root of any other
     * type throws ClassCastException.
     */
    public ConstraintLayout getConstraintLayout() {
        switch (this.kind) {
            case 0:
                return (ConstraintLayout) this.root;
            default:
                return (ConstraintLayout) this.root;
        }
    }

    @Override
    public View getRoot() {
        return root;
    }
}
