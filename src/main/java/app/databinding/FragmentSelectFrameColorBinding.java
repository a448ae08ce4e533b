/*
 * Holds the frame-colour sheet's views as final fields. The class is built only through its public
 * constructor, from views that the caller has already found. getRoot() returns the stored
 * LinearLayout typed as a plain View.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.widgets.LottieSwipeRefreshLayout;

/** View binding of fragment_select_frame_color: the frame colour bottom sheet. */
public final class FragmentSelectFrameColorBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout infoCtaLayout;
    public final TextView bottomSheetTitleTextView;
    public final TextView infoTextView;
    public final RecyclerView frameColorRecyclerView;
    public final LottieSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each argument is stored as given, with no null checks, so a null view only shows up when a
     * caller uses that field.
     */
    public FragmentSelectFrameColorBinding(LinearLayout rootView, LinearLayout infoCtaLayout,
            TextView bottomSheetTitleTextView, TextView infoTextView, RecyclerView frameColorRecyclerView,
            LottieSwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.infoCtaLayout = infoCtaLayout;
        this.bottomSheetTitleTextView = bottomSheetTitleTextView;
        this.infoTextView = infoTextView;
        this.frameColorRecyclerView = frameColorRecyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
