/*
 * Holds typed references to the book editor's bottom bar views, so callers do not repeat lookups.
 * The constructor is private, so bind is the only way to build one. bind asks
 * ViewFinder.requireViews for seven child ids and wraps the results with the given root. That root
 * must already be inflated and must be a LinearLayout, or the cast throws ClassCastException.
 * getRoot returns that same root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;
import views.ViewFinder;

/**
 * View binding of fragment_base_book_editor_bottom_bar_layout: the book editor's bottom bar with
 * its templates, add-photos, add-page, remove and frame-colour buttons.
 */
public final class FragmentBaseBookEditorBottomBarLayoutBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * The templates, add-photos, add-page, remove-page and frame-colour entries are kept as plain
     * View, so callers get only View methods without a cast.
     */
    public final View templatesLayout;
    public final View addPhotosLayoutBookEditor;
    public final View addPageLayoutBookEditor;
    public final View removePageLayoutBookEditor;
    public final ImageView removeIcon;
    public final TextView removeTextView;
    public final View frameColorLayout;

    private FragmentBaseBookEditorBottomBarLayoutBinding(LinearLayout rootView, View templatesLayout,
                                                          View addPhotosLayoutBookEditor, View addPageLayoutBookEditor,
                                                          View removePageLayoutBookEditor, ImageView removeIcon,
                                                          TextView removeTextView, View frameColorLayout) {
        this.rootView = rootView;
        this.templatesLayout = templatesLayout;
        this.addPhotosLayoutBookEditor = addPhotosLayoutBookEditor;
        this.addPageLayoutBookEditor = addPageLayoutBookEditor;
        this.removePageLayoutBookEditor = removePageLayoutBookEditor;
        this.removeIcon = removeIcon;
        this.removeTextView = removeTextView;
        this.frameColorLayout = frameColorLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBaseBookEditorBottomBarLayoutBinding bind(View rootView) {
        // The order of these ids fixes the array positions read on the next line, so ids and
        // indices must change together.
        View[] views = ViewFinder.requireViews(rootView, R.id.templatesLayout, R.id.addPhotosLayoutBookEditor, R.id.addPageLayoutBookEditor,
                R.id.removePageLayoutBookEditor, R.id.removeIcon, R.id.removeTextView, R.id.frameColorLayout);
        // views[4] and views[5] are cast to ImageView and TextView for removeIcon and
        // removeTextView; a view of another type under those ids throws ClassCastException here.
        return new FragmentBaseBookEditorBottomBarLayoutBinding((LinearLayout) rootView, views[0], views[1], views[2],
                views[3], (ImageView) views[4], (TextView) views[5], views[6]);
    }
}
