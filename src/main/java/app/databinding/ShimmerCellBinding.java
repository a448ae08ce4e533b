/*
 * View binding for a loading placeholder cell. Its root is a shimmer layout found inside the view
 * passed to bind.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ixritra.android.R;

public final class ShimmerCellBinding implements androidx.viewbinding.ViewBinding {
    public final View root;

    /**
     * Only the view argument is kept; i and group are not stored.
     */
    public ShimmerCellBinding(int i, View view, ViewGroup group) {
        this.root = view;
    }

    public static ShimmerCellBinding bind(View view) {
        // A missing child ends binding with a NullPointerException that names the resource id. The
        // outer view also has to be a LinearLayout, or the cast throws.
        ShimmerFrameLayout shimmerCellProductSize = (ShimmerFrameLayout) views.ViewFinder.findChildViewById(R.id.shimmerCellProductSize, view);
        if (shimmerCellProductSize == null) {
            String name = view.getResources().getResourceName(R.id.shimmerCellProductSize);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        return new ShimmerCellBinding(3, shimmerCellProductSize, (LinearLayout) view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
