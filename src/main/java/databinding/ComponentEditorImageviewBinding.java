/*
 * Binds the image component of a slide editor. The layout's children are inflated straight into a
 * given parent, and bind then finds its eight child views by id in that parent. The binding's root
 * is that parent, since a merge layout has no root of its own.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of component_editor_imageview (a merge layout): one image component of a slide. */
public final class ComponentEditorImageviewBinding implements ViewBinding {
    /**
     * The parent the merge layout was inflated into.
     */
    private final View rootView;
    public final ImageView corruptedImageView;
    public final ImageView deleteImageview;
    public final View dimmedBlackImageView;
    public final ImageView editorImageView;
    public final View imageUploadFailOverlay;
    public final ImageView plusIconImageView;
    public final ProgressBar progressBar;
    public final ImageView warningImageView;

    private ComponentEditorImageviewBinding(View rootView, ImageView corruptedImageView,
            ImageView deleteImageview, View dimmedBlackImageView, ImageView editorImageView,
            View imageUploadFailOverlay, ImageView plusIconImageView, ProgressBar progressBar,
            ImageView warningImageView) {
        this.rootView = rootView;
        this.corruptedImageView = corruptedImageView;
        this.deleteImageview = deleteImageview;
        this.dimmedBlackImageView = dimmedBlackImageView;
        this.editorImageView = editorImageView;
        this.imageUploadFailOverlay = imageUploadFailOverlay;
        this.plusIconImageView = plusIconImageView;
        this.progressBar = progressBar;
        this.warningImageView = warningImageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * A merge layout can only be inflated into an existing parent, hence the null check.
     */
    public static ComponentEditorImageviewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null parent, as a merge layout needs.
        inflater.inflate(R.layout.component_editor_imageview, parent);
        return bind(parent);
    }

    public static ComponentEditorImageviewBinding bind(View rootView) {
        // The ids follow the constructor's order, and the casts below index into views by that
        // order, so reordering either list breaks them.
        View[] views = ViewFinder.requireViews(rootView, R.id.corruptedImageView, R.id.deleteImageview, R.id.dimmedBlackImageView,
                R.id.editorImageView, R.id.imageUploadFailOverlay, R.id.plusIconImageView,
                R.id.progressBar, R.id.warningImageView);
        // views[2] and views[4] stay plain Views; the others are cast to their widget types.
        return new ComponentEditorImageviewBinding(rootView, (ImageView) views[0], (ImageView) views[1],
                views[2], (ImageView) views[3], views[4], (ImageView) views[5], (ProgressBar) views[6],
                (ImageView) views[7]);
    }
}
