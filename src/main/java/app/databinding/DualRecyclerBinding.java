/*
 * View binding over two recycler views whose root is the primary list itself, so getRoot returns
 * that RecyclerView rather than a separate container.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DualRecyclerBinding implements androidx.viewbinding.ViewBinding {
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;

    private final View bindingRoot;

    public DualRecyclerBinding(RecyclerView primaryList, RecyclerView secondaryList) {
        this.bindingRoot = primaryList;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
