/*
 * View binding holding a root, which also serves as startView, plus an end view and a visibility
 * value supplied by the creator. inflate builds one for a section header.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewPairBinding implements androidx.viewbinding.ViewBinding {
    public final int visibility;
    public final View startView;
    public final View endView;

    private final View bindingRoot;

    public ViewPairBinding(View rootView, View endView, int visibility) {
        this.bindingRoot = rootView;
        this.visibility = visibility;
        this.startView = rootView;
        this.endView = endView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }

    /** A voucher products section title: the root, and its text view as endView. */
    public static ViewPairBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attach set to false uses parent only for layout params; the caller adds
        // the view.
        View v = inflater.inflate(com.ixritra.android.R.layout.cell_voucher_product_header, parent, false);
        // If the inflated layout lacks that id, findViewById returns null and endView is null.
        return new ViewPairBinding(v, v.findViewById(com.ixritra.android.R.id.voucherProductHeaderTextView), View.VISIBLE);
    }
}
