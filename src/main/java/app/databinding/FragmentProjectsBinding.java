/*
 * Holds the projects screen's views as public final fields, and getRoot() returns the stored root.
 * The class is built only through its public constructor, from six views that the caller has
 * already found.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.widgets.LottieSwipeRefreshLayout;
import com.ixritra.android.widgets.StatefulRecyclerView;

/**
 * Views of fragment_projects; its root is the swipe refresh layout.
 */
public final class FragmentProjectsBinding implements ViewBinding {
    @NonNull public final LottieSwipeRefreshLayout rootView;
    @NonNull public final LinearLayout emptyStateLayout;
    @NonNull public final ConstraintLayout projectsLayout;
    @NonNull public final StatefulRecyclerView projectsRecyclerView;
    /**
     * This field has the same type as rootView. The constructor takes the two separately and does
     * not check that they are the same view.
     */
    @NonNull public final LottieSwipeRefreshLayout swipeRefresh;
    @NonNull public final Button startProjectButton;

    public FragmentProjectsBinding(@NonNull LottieSwipeRefreshLayout rootView, @NonNull LinearLayout emptyStateLayout,
                                   @NonNull ConstraintLayout projectsLayout, @NonNull StatefulRecyclerView projectsRecyclerView,
                                   @NonNull LottieSwipeRefreshLayout swipeRefresh, @NonNull Button startProjectButton) {
        this.rootView = rootView;
        this.emptyStateLayout = emptyStateLayout;
        this.projectsLayout = projectsLayout;
        this.projectsRecyclerView = projectsRecyclerView;
        this.swipeRefresh = swipeRefresh;
        this.startProjectButton = startProjectButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
