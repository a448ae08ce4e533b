package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Every kind returns root cast to ConstraintLayout, so root must be one whatever kind is.
 */
public final class SwitchableViewHolder implements ViewBinding {
    public final int kind;
    public final ViewGroup root;
    public final View firstView;
    public final View secondView;
    public final View thirdView;

    public SwitchableViewHolder(ViewGroup viewGroup, View view, View view2, View view3, int i) {
        this.kind = i;
        this.root = viewGroup;
        this.firstView = view;
        this.secondView = view2;
        this.thirdView = view3;
    }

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
