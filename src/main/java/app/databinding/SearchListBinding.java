package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the root, list and search views of one layout. All three must be non-null.
 */
public final class SearchListBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    // views
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final SearchView searchView;

    public SearchListBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView itemList, @NonNull SearchView searchView) {
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.searchView = searchView;
    }
}
