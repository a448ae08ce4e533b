package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The synchronisation snackbar of fragment_projects: a bare view with no children looked up.
 */
public final class SynchronisationSnackbarBinding implements ViewBinding {
    @NonNull private final View rootView;

    private SynchronisationSnackbarBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static SynchronisationSnackbarBinding bind(@NonNull View rootView) {
        return new SynchronisationSnackbarBinding(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
