/*
 * Binds the template sheet from a root that is already inflated. bind() looks up three children in
 * turn and stops at the first one that findViewById doesn't return. It builds the binding only
 * when all three are present; otherwise it throws with the name of the missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;
import com.ixritra.android.widgets.LottieSwipeRefreshLayout;

/**
 * View binding of fragment_select_templates: the template sheet's header row, its grid of
 * templates and the refresh layout around it.
 */
public final class FragmentSelectTemplatesBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Holds the ComposeView found under templateHeaderComposeView.
     */
    public final ComposeView actionView;
    public final RecyclerView templateRecyclerView;
    /**
     * Holds the refresh layout found under templateRefreshLayout.
     */
    public final LottieSwipeRefreshLayout closeView;

    private FragmentSelectTemplatesBinding(LinearLayout rootView, ComposeView actionView,
                                           RecyclerView templateRecyclerView, LottieSwipeRefreshLayout closeView) {
        this.rootView = rootView;
        this.actionView = actionView;
        this.templateRecyclerView = templateRecyclerView;
        this.closeView = closeView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSelectTemplatesBinding bind(View rootView) {
        // id always holds the last id tried, so the exception below names the view that was
        // missing. For example, if the header is found but the recycler view is not, the message
        // reports templateRecyclerView.
        int id = R.id.templateHeaderComposeView;
        ComposeView header = rootView.findViewById(id);
        if (header != null) {
            id = R.id.templateRecyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView != null) {
                id = R.id.templateRefreshLayout;
                LottieSwipeRefreshLayout refreshLayout = rootView.findViewById(id);
                if (refreshLayout != null) {
                    // The root is cast without a check, so a root that isn't a LinearLayout throws
                    // a ClassCastException here even when all three children were found.
                    return new FragmentSelectTemplatesBinding((LinearLayout) rootView, header, recyclerView, refreshLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
