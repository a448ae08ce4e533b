/*
 * Binds the bubble cell, a ConstraintLayout holding a close button and a Lottie animation view.
 * inflate inflates detached, attaches by hand when asked, then calls bind. bind looks up the two
 * children in turn and throws, naming the first one that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of cell_bubble_view: the bubble's animated picture and its close button. */
public final class CellBubbleViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView cellBubbleViewCloseButton;
    public final LottieAnimationView cellBubbleViewImageAnimationView;

    private CellBubbleViewBinding(ConstraintLayout rootView, ImageView cellBubbleViewCloseButton,
            LottieAnimationView cellBubbleViewImageAnimationView) {
        this.rootView = rootView;
        this.cellBubbleViewCloseButton = cellBubbleViewCloseButton;
        this.cellBubbleViewImageAnimationView = cellBubbleViewImageAnimationView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CellBubbleViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_bubble_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellBubbleViewBinding bind(View rootView) {
        // id always holds the last id tried, so after a failed check it names the view that was
        // not found.
        int id = R.id.cellBubbleViewCloseButton;
        ImageView closeButton = (ImageView) ViewFinder.findChildViewById(id, rootView);
        if (closeButton != null) {
            // For example, if the close button is present but the animation is not, id has moved
            // to the animation id and the message names it. If the close button is missing, the
            // message names the close button.
            id = R.id.cellBubbleViewImageAnimationView;
            LottieAnimationView animationView = (LottieAnimationView) ViewFinder.findChildViewById(id, rootView);
            if (animationView != null) {
                return new CellBubbleViewBinding((ConstraintLayout) rootView, closeButton, animationView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
