/*
 * Groups the address list's views under typed fields, with the pull-to-refresh layout as the root.
 * inflate() inflates fragment_address, adds it to the given group if asked, and fetches the four
 * children through ViewFinder.requireViews. The constructor is public, so a caller that already
 * holds the views can also build the binding directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixritra.android.R;
import com.ixritra.android.widgets.StatefulRecyclerView;

import views.ViewFinder;

/**
 * Holds the views of an address list (fragment_address): the list, its add button and the empty state,
 * inside the pull-to-refresh layout that is the root.
 */
public final class FragmentAddressBinding implements androidx.viewbinding.ViewBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final StatefulRecyclerView addressRecyclerView;
    public final Button addAddressButton;
    public final View emptyStateLayout;
    public final Button emptyAddressButton;

    public FragmentAddressBinding(SwipeRefreshLayout refreshLayout, StatefulRecyclerView addressRecyclerView, Button addAddressButton, View emptyStateLayout, Button emptyAddressButton) {
        this.refreshLayout = refreshLayout;
        this.addressRecyclerView = addressRecyclerView;
        this.addAddressButton = addAddressButton;
        this.emptyStateLayout = emptyStateLayout;
        this.emptyAddressButton = emptyAddressButton;
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return refreshLayout;
    }

    public static FragmentAddressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The group is passed with attach false so that it supplies layout params while the view
        // is added by hand, which keeps the root as the inflated layout. If attachToParent is true
        // and the group is null, addView throws a NullPointerException.
        View root = layoutInflater.inflate(R.layout.fragment_address, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        View[] views = ViewFinder.requireViews(root, R.id.addressRecyclerView, R.id.addAddressButton, R.id.emptyStateLayout, R.id.emptyAddressButton);
        // The casts follow the id order: views[0] is the recycler view, and views[2] stays a plain
        // View. A root that isn't a SwipeRefreshLayout throws a ClassCastException.
        return new FragmentAddressBinding((SwipeRefreshLayout) root, (StatefulRecyclerView) views[0], (Button) views[1], views[2], (Button) views[3]);
    }
}
