/*
 * Gives typed access to the one text view of a picker row. inflate builds cell_picker and passes
 * it to bind, which fetches the view through requireViews and wraps it with the root.
 */
package com.ixritra.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of cell_picker: one row of a picker dialog. */
public final class CellPickerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView pickerTextView;

    /**
     * Private, so bindings are only made by bind and the inflate overloads that call it.
     */
    private CellPickerBinding(FrameLayout rootView, TextView pickerTextView) {
        this.rootView = rootView;
        this.pickerTextView = pickerTextView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static CellPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellPickerBinding bind(View rootView) {
        // The only id passed is pickerTextView, so views[0] is taken as its view.
        View[] views = ViewFinder.requireViews(rootView, R.id.pickerTextView);
        return new CellPickerBinding((FrameLayout) rootView, (TextView) views[0]);
    }
}
