package app.databinding;

import android.view.View;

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

    private final View bindingRoot;

    public SearchListBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView itemList, @NonNull SearchView searchView) {
        this.bindingRoot = rootLayout;
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.searchView = searchView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
