package app.databinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds two RecyclerViews, set only by the constructor.
 */
public final class DualRecyclerBinding implements androidx.viewbinding.ViewBinding {
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;

    public DualRecyclerBinding(RecyclerView primaryList, RecyclerView secondaryList) {
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }
}
