/*
 * Holds the views of the shared-by section next to its root: the owner's email, the owner label,
 * the permission text and an inner layout. No bind or inflate exists, so the caller constructs it
 * from views it already found. getRoot returns the root LinearLayout typed as View.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The owner of a book shared with the user, and what the user may do with it. */
public final class LayoutSharedByBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView ownerEmailTextView;
    @NonNull
    public final TextView ownerTextView;
    @NonNull
    public final TextView permissionTextView;
    @NonNull
    public final LinearLayout layout;

    public LayoutSharedByBinding(@NonNull LinearLayout rootView, @NonNull TextView ownerEmailTextView,
                                 @NonNull TextView ownerTextView, @NonNull TextView permissionTextView,
                                 @NonNull LinearLayout layout) {
        this.rootView = rootView;
        this.ownerEmailTextView = ownerEmailTextView;
        this.ownerTextView = ownerTextView;
        this.permissionTextView = permissionTextView;
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
