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
        View root = inflater.inflate(R.layout.fragment_dialog_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDialogPickerBinding bind(View rootView) {
        int[] ids = {R.id.pickerSearchView, R.id.pickerRecyclerView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findChildViewById(ids[i], rootView);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new FragmentDialogPickerBinding((LinearLayout) rootView, (SearchView) views[0], (RecyclerView) views[1]);
    }
}
