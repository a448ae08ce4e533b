/*
 * Binds one projects list row, a ConstraintLayout with a thumbnail, three texts and three images
 * for empty selection, selection and the arrow. Only bind exists, so the row must be inflated
 * elsewhere. bind fetches the seven children with one ViewFinder.requireViews call and casts each
 * array slot to its field type.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;

import views.ViewFinder;

/**
 * Views of cell_project, one row of the projects list.
 */
public final class CellProjectBinding implements ViewBinding {
    /**
     * Named root rather than rootView as elsewhere; getRoot returns it.
     */
    @NonNull public final ConstraintLayout root;
    @NonNull public final ImageView projectImageView;
    @NonNull public final TextView projectTitleTextView;
    @NonNull public final TextView projectTypeTextView;
    @NonNull public final TextView projectContentTextView;
    @NonNull public final ImageView emptySelectionImageView;
    @NonNull public final ImageView selectionImageView;
    @NonNull public final ImageView arrowImageView;

    private CellProjectBinding(ConstraintLayout root, ImageView projectImageView, TextView projectTitleTextView,
                               TextView projectTypeTextView, TextView projectContentTextView,
                               ImageView emptySelectionImageView, ImageView selectionImageView, ImageView arrowImageView) {
        this.root = root;
        this.projectImageView = projectImageView;
        this.projectTitleTextView = projectTitleTextView;
        this.projectTypeTextView = projectTypeTextView;
        this.projectContentTextView = projectContentTextView;
        this.emptySelectionImageView = emptySelectionImageView;
        this.selectionImageView = selectionImageView;
        this.arrowImageView = arrowImageView;
    }

    @NonNull
    public static CellProjectBinding bind(@NonNull View view) {
        // The id order sets the array order: found[0] is projectImageView, found[1] to found[3]
        // are the three texts, and found[4] to found[6] are the three images. Keep this list in
        // step with the constructor's parameter order.
        View[] found = ViewFinder.requireViews(view, R.id.projectImageView, R.id.projectTitleTextView, R.id.projectTypeTextView,
                R.id.projectContentTextView, R.id.emptySelectionImageView, R.id.selectionImageView, R.id.arrowImageView);
        return new CellProjectBinding((ConstraintLayout) view, (ImageView) found[0], (TextView) found[1],
                (TextView) found[2], (TextView) found[3], (ImageView) found[4], (ImageView) found[5], (ImageView) found[6]);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
