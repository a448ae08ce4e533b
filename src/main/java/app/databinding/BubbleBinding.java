/*
 * View binding for a layout whose root ConstraintLayout holds a container, a ComposeView and a
 * CellBubbleView. bind looks each view up under the root and rejects the layout if any of them is
 * absent.
 */
package app.databinding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixritra.android.widgets.CellBubbleView;

import androidx.viewbinding.ViewBinding;

public final class BubbleBinding implements ViewBinding {
    public final CellBubbleView bubbleView;
    public final ComposeView composeView;
    public final ConstraintLayout container;
    public final ConstraintLayout rootView;

    /**
     * The root comes first and the inner container comes last, which is the order bind passes
     * them.
     */
    public BubbleBinding(ConstraintLayout constraintLayout, ComposeView composeView, CellBubbleView cellBubbleView, ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.composeView = composeView;
        this.bubbleView = cellBubbleView;
        this.container = constraintLayout2;
    }

    /** Binds the home page layout (fragment_home_page); a missing view fails at once with its name. */
    public static BubbleBinding bind(View rootView) {
        ConstraintLayout container = rootView.findViewById(com.ixritra.android.R.id.container);
        ComposeView composeView = rootView.findViewById(com.ixritra.android.R.id.composeView);
        CellBubbleView bubbleView = rootView.findViewById(com.ixritra.android.R.id.bubbleView);
        if (container == null || composeView == null || bubbleView == null) {
            throw new NullPointerException("Missing required view in fragment_home_page");
        }
        // The root itself must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        return new BubbleBinding((ConstraintLayout) rootView, composeView, bubbleView, container);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
