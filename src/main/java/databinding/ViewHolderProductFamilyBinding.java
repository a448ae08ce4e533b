/*
 * Gives one discover product cell typed access to its image, its name text and its new-ribbon
 * image. The cell root itself is kept as the group FrameLayout. bind finds the three children with
 * findViewById and throws if any is absent; otherwise it builds the binding, and getRoot returns
 * group.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;

/**
 * The views of one product family cell of the discover screen (cell_discover_product).
 */
public final class ViewHolderProductFamilyBinding implements ViewBinding {
    @NonNull
    public final FrameLayout group;
    @NonNull
    public final ImageView productImageView;
    @NonNull
    public final TextView productTextView;
    @NonNull
    public final ImageView ribbonNew;

    private ViewHolderProductFamilyBinding(@NonNull FrameLayout group, @NonNull ImageView productImageView,
            @NonNull TextView productTextView, @NonNull ImageView ribbonNew) {
        this.group = group;
        this.productImageView = productImageView;
        this.productTextView = productTextView;
        this.ribbonNew = ribbonNew;
    }

    @NonNull
    public static ViewHolderProductFamilyBinding bind(@NonNull View rootView) {
        // The generic findViewById result is cast on assignment, so a view of the wrong type under
        // one of these ids fails here with ClassCastException.
        ImageView productImageView = rootView.findViewById(R.id.productImageView);
        TextView productTextView = rootView.findViewById(R.id.productTextView);
        ImageView ribbonNew = rootView.findViewById(R.id.ribbonNew);
        // All three are checked together, so the message does not say which view is missing.
        if (productImageView == null || productTextView == null || ribbonNew == null) {
            throw new NullPointerException("Missing required view in cell_discover_product");
        }
        // The root doubles as group, so it must be a FrameLayout.
        return new ViewHolderProductFamilyBinding((FrameLayout) rootView, productImageView, productTextView, ribbonNew);
    }

    @NonNull
    @Override
    public View getRoot() {
        return group;
    }
}
