/*
 * View binding that pairs a root view group with a content view group and one more binding kept as
 * Object. container and getRoot return the same root.
 */
package app.databinding;

import android.view.View;

import android.view.ViewGroup;

public final class TripleViewBinding implements androidx.viewbinding.ViewBinding {
    public final ViewGroup container;
    /**
     * Typed only as Object, so callers have to cast it before use.
     */
    public final Object binding;
    public final ViewGroup contentView;

    private final View bindingRoot;

    public TripleViewBinding(ViewGroup rootView, Object binding, ViewGroup contentView) {
        this.bindingRoot = rootView;
        this.container = rootView;
        this.binding = binding;
        this.contentView = contentView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
