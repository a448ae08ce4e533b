/*
 * Binds the slide editor's bottom bar layout to eight typed child fields plus its LinearLayout
 * root. inflate always inflates detached, optionally adds the result to the parent, then passes it
 * to bind. bind gets all eight children from one ViewFinder.requireViews call and hands them to
 * the private constructor in the same order. There is no parent-less inflate overload, so callers
 * pass null and false themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;
import views.ViewFinder;

/**
 * View binding of fragment_slide_editor_bottom_bar: the slide editor's bottom bar with its
 * template, layout, frame colour (image and name) and upgrade buttons, the upgrade button showing
 * the accessory's image and name.
 */
public final class BottomBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View templateLayoutSlideEditor;
    public final ImageView accessoryImageSlideEditor;
    public final View layoutSelectorLayout;
    public final View frameColorLayout;
    public final View upgradeLayout;
    public final ImageView frameColorImageSlideEditor;
    public final TextView frameColorTextSlideEditor;
    public final TextView accessoryTextSlideEditor;

    private BottomBarBinding(LinearLayout rootView, View templateLayoutSlideEditor, ImageView accessoryImageSlideEditor,
                             View layoutSelectorLayout, View frameColorLayout, View upgradeLayout,
                             ImageView frameColorImageSlideEditor, TextView frameColorTextSlideEditor,
                             TextView accessoryTextSlideEditor) {
        this.rootView = rootView;
        this.templateLayoutSlideEditor = templateLayoutSlideEditor;
        this.accessoryImageSlideEditor = accessoryImageSlideEditor;
        this.layoutSelectorLayout = layoutSelectorLayout;
        this.frameColorLayout = frameColorLayout;
        this.upgradeLayout = upgradeLayout;
        this.frameColorImageSlideEditor = frameColorImageSlideEditor;
        this.frameColorTextSlideEditor = frameColorTextSlideEditor;
        this.accessoryTextSlideEditor = accessoryTextSlideEditor;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BottomBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching by hand after a detached inflation keeps the returned view equal to the layout
        // root, which bind casts to LinearLayout; parent must be non-null whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.fragment_slide_editor_bottom_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomBarBinding bind(View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.templateLayoutSlideEditor, R.id.accessoryImageSlideEditor, R.id.layoutSelectorLayout,
                R.id.frameColorLayout, R.id.upgradeLayout, R.id.frameColorImageSlideEditor,
                R.id.frameColorTextSlideEditor, R.id.accessoryTextSlideEditor);
        // Array slots follow the id list above: slots 0, 2, 3 and 4 stay plain View, so any view
        // class works there; 1 and 5 are images, and 6 and 7 are texts. Reordering either list
        // without the other mis-assigns fields or fails the casts.
        return new BottomBarBinding((LinearLayout) rootView, views[0], (ImageView) views[1], views[2], views[3], views[4],
                (ImageView) views[5], (TextView) views[6], (TextView) views[7]);
    }
}
