/*
 * Holds the six views of the access chooser under a LinearLayout root: one row layout and one
 * selected-mark image for each level. Callers build it with the public constructor from views they
 * have already found. No lookup or inflation happens here, so showing or hiding the marks is left
 * to the code that uses these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The three access levels of an e-photobook (private, public, restricted) with their selected marks. */
public final class ShareChoiceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout privateChoiceLayout;
    @NonNull
    public final ImageView privateIconSelectedImageView;
    @NonNull
    public final ConstraintLayout publicChoiceLayout;
    @NonNull
    public final ImageView publicIconSelectedImageView;
    @NonNull
    public final ConstraintLayout restrictedChoiceLayout;
    @NonNull
    public final ImageView restrictedIconSelectedImageView;
    @NonNull
    private final LinearLayout rootView;

    /**
     * The root comes last, after the three layout-and-mark pairs in private, public, restricted
     * order. Swapping two pairs still compiles, because the types match, but it silently mixes up
     * which row is which.
     */
    public ShareChoiceBinding(@NonNull ConstraintLayout privateChoiceLayout, @NonNull ImageView privateIconSelectedImageView,
                              @NonNull ConstraintLayout publicChoiceLayout, @NonNull ImageView publicIconSelectedImageView,
                              @NonNull ConstraintLayout restrictedChoiceLayout, @NonNull ImageView restrictedIconSelectedImageView,
                              @NonNull LinearLayout rootView) {
        this.privateChoiceLayout = privateChoiceLayout;
        this.privateIconSelectedImageView = privateIconSelectedImageView;
        this.publicChoiceLayout = publicChoiceLayout;
        this.publicIconSelectedImageView = publicIconSelectedImageView;
        this.restrictedChoiceLayout = restrictedChoiceLayout;
        this.restrictedIconSelectedImageView = restrictedIconSelectedImageView;
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
