/*
 * Groups the email section's root, its input field, an inner layout and the field's input layout,
 * so code can reach them without lookups. There is no inflate or bind here, so callers build it
 * through the public constructor with views they already have. getRoot returns the root as a plain
 * View.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.widgets.TextInputLayoutPB;

/** The email section of the e-photobook share screen: the field that opens the email share. */
public final class LayoutEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextInputEditText emailEditText;
    @NonNull
    public final LinearLayout layout;
    /** The field's layout. */
    @NonNull
    public final TextInputLayoutPB messageTextView;

    /**
     * The fourth argument, named for the email input layout, is stored in messageTextView, and
     * callers must read it under that name.
     */
    public LayoutEmailBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText emailEditText,
                              @NonNull LinearLayout layout, @NonNull TextInputLayoutPB emailTextInputLayout) {
        this.rootView = rootView;
        this.emailEditText = emailEditText;
        this.layout = layout;
        this.messageTextView = emailTextInputLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
