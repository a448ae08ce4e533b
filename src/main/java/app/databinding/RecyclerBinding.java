package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import viewbinding.Binding;

public final class RecyclerBinding implements Binding {
    public final RecyclerView recyclerView;
    public final ConstraintLayout root;

    /**
     * Stores both arguments as given; nothing checks that recyclerView lies inside root.
     */
    public RecyclerBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
