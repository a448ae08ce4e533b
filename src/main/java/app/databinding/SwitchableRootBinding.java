/*
 * Holds a root ViewGroup that callers read as either a LinearLayout or a ConstraintLayout, along
 * with an optional data object, a child view and an int layout type, all set once in the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Wrapper whose root is either a ConstraintLayout
 * or a LinearLayout
 */
public final class SwitchableRootBinding implements ViewBinding {
    public final ViewGroup root;
    @Nullable public final Object data;
    public final View view;

    public final int layoutType;

    /**
     * Casts without checking, so calling the accessor that does not match the actual root throws
     * ClassCastException.
     */
    @NonNull
    public LinearLayout asLinearLayout() {
        return (LinearLayout) root;
    }

    @NonNull
    public ConstraintLayout asConstraintLayout() {
        return (ConstraintLayout) root;
    }

    public SwitchableRootBinding(@NonNull ViewGroup root, @Nullable Object data, @NonNull View view, int layoutType) {
        this.layoutType = layoutType;

        this.root = root;
        this.data = data;
        this.view = view;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
