/*
 * View binding for a constraint layout that holds an image and a title. The root is stored twice:
 * as the generic root that getRoot returns and as the typed rootLayout.
 */
package app.databinding;

import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintImageBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ImageView imageView;
    public final TextView titleView;

    private final View bindingRoot;

    public ConstraintImageBinding(ConstraintLayout rootView, ImageView imageView, TextView titleView, int i) {
        this.bindingRoot = rootView;
        this.rootLayout = rootView;
        this.imageView = imageView;
        this.titleView = titleView;
    }

    /**
     * Gives the root typed as ConstraintLayout; it is the same object that getRoot returns as a
     * plain View.
     */
    public final ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
