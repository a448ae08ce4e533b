/*
 * Inflates the fragment_search_list layout and holds its root LinearLayout, item list and search
 * view. inflate looks up the two child views by id and passes them, with the root, to the
 * constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.ixritra.android.R;

public final class SearchListBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    // views
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final SearchView searchView;

    /**
     * Same object as rootLayout; getRoot returns it.
     */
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

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the new root rather than the
        // parent, while the parent still supplies layout params. The root is then added by hand
        // when asked.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_search_list, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) parent.addView(root);
        return new SearchListBinding(root, root.findViewById(R.id.itemList), root.findViewById(R.id.searchView));
    }
}
