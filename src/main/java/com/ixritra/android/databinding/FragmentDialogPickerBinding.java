/*
 * Gives typed access to the picker dialog's layout and to its search field and list. Both inflate
 * overloads build the layout unattached, add it to the parent only when asked, then call bind.
 * bind finds the two children by id, casts the root to LinearLayout, and casts the children to
 * their widget types.
 */
package com.ixritra.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of fragment_dialog_picker: a picker dialog: its search field and its list. */
public final class FragmentDialogPickerBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SearchView pickerSearchView;
    public final RecyclerView pickerRecyclerView;

    private FragmentDialogPickerBinding(LinearLayout rootView, SearchView pickerSearchView, RecyclerView pickerRecyclerView) {
        this.rootView = rootView;
        this.pickerSearchView = pickerSearchView;
        this.pickerRecyclerView = pickerRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDialogPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDialogPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attaching off, and the view is added afterwards. This
        // keeps the view passed to bind as the layout's own root, because inflate returns the
        // parent when it attaches.
        View root = inflater.inflate(R.layout.fragment_dialog_picker, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDialogPickerBinding bind(View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.pickerSearchView, R.id.pickerRecyclerView);
        // views[0] and views[1] follow the order of the ids passed above. Swapping that order
        // makes the casts throw a ClassCastException.
        return new FragmentDialogPickerBinding((LinearLayout) rootView, (SearchView) views[0], (RecyclerView) views[1]);
    }
}
