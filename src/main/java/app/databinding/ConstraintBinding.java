/*
 * Wraps a root ViewGroup, four extra view references and an int variant; the constructor stores
 * each argument once in a final field, and getRoot and getConstraintLayout both hand back that
 * same root.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintBinding
implements androidx.viewbinding.ViewBinding {
    // Identifies which layout this binding wraps.
    public final int variant;
    public final ViewGroup root;
    public final Object variantOne;
    public final View variantThree;
    public final View variantTwo;
    public final Object webView;

    public ConstraintBinding(ViewGroup root, Object variantOne, View variantTwo, View variantThree, Object webView, int variant) {
        this.variant = variant;
        this.root = root;
        this.variantOne = variantOne;
        this.variantTwo = variantTwo;
        this.variantThree = variantThree;
        this.webView = webView;
    }

    /**
     * Every variant casts the same root, so this throws ClassCastException when the root is not a
     * ConstraintLayout.
     */
    public final ConstraintLayout getConstraintLayout() {
        int variant = this.variant;
        ViewGroup viewGroup = this.root;
        switch (variant) {
            case 0:
                return (ConstraintLayout)viewGroup;
            default:
                return (ConstraintLayout)viewGroup;
        }
    }

    @Override
    public View getRoot() {
        return root;
    }
}
