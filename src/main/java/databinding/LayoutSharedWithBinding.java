/*
 * Holds the recycler view that lists the addresses a book is shared with, its inner layout and the
 * root, all supplied by a caller through the public constructor. getRoot returns the root typed as
 * View.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** The addresses a restricted book is shared with. */
public final class LayoutSharedWithBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView sharedWithEmailsRecyclerView;
    @NonNull
    public final LinearLayout layout;

    /**
     * Stores each view as given; nothing here sets an adapter or layout manager on the recycler
     * view.
     */
    public LayoutSharedWithBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView sharedWithEmailsRecyclerView,
                                   @NonNull LinearLayout layout) {
        this.rootView = rootView;
        this.sharedWithEmailsRecyclerView = sharedWithEmailsRecyclerView;
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
