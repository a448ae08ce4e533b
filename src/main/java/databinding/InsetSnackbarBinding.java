package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The main screen's inset snackbar host, the FrameLayout with id insetSnackbar.
 */
public final class InsetSnackbarBinding {
    @NonNull
    public final FrameLayout root;

    private InsetSnackbarBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @NonNull
    public static InsetSnackbarBinding bind(@NonNull View view) {
        return new InsetSnackbarBinding((FrameLayout) view);
    }
}
