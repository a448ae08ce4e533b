/*
 * Inflates the slide editor's container layout and wraps its ConstraintLayout root. It looks up no
 * child views, so only the root is reachable through it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;

/**
 * View binding of fragment_slide_editor_container: the slide editor's top bar, page and bottom bar
 * containers.
 */
public final class SlideEditorContainerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private SlideEditorContainerBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, then adds the root itself only when asked. With attachToParent
     * true, a null parent throws NullPointerException at addView. A root that is not a
     * ConstraintLayout fails the cast below.
     */
    public static SlideEditorContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_slide_editor_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SlideEditorContainerBinding((ConstraintLayout) root);
    }
}
