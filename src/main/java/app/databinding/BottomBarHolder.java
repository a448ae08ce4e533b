package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Keeps the container, two child views and an overlay container.
 */
public final class BottomBarHolder implements ViewBinding {
    public final int switchIndex;
    public final ViewGroup container;
    public final View firstView;
    public final ViewGroup overlayContainer;
    public final View secondView;

    public BottomBarHolder(ViewGroup viewGroup, View view, View view2, ViewGroup viewGroup2, int i) {
        this.switchIndex = i;
        this.container = viewGroup;
        this.firstView = view;
        this.secondView = view2;
        this.overlayContainer = viewGroup2;
    }

    public final LinearLayout getRoot() {
        // Every switchIndex value yields the container. The cast throws ClassCastException unless
        // the container is a LinearLayout.
        switch (this.switchIndex) {
            case 2:
                return (LinearLayout) this.container;
            default:
                return (LinearLayout) this.container;
        }
    }
}
