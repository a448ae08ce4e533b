/*
 * Holds a list view and its title text inside a ConstraintLayout root, which getRoot returns. It
 * does no inflating or lookup; the caller supplies all three views.
 */
package app.databinding;

import android.view.View;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerTextBinding
        implements androidx.viewbinding.ViewBinding {
    // views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Kept only as a View, since getRoot is its only reader.
     */
    private final View bindingRoot;

    public RecyclerTextBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
        this.bindingRoot = rootView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
