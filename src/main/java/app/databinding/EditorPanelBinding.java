package app.databinding;

import android.view.View;

import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class EditorPanelBinding implements ViewBinding {
    public final LinearLayoutCompat linearContainer;
    /**
     * headerView, footerView and actionsView are nested bindings, not views; their views are
     * reached through each binding.
     */
    public final LowResUpscaleBinding headerView;
    public final TextView titleTextView;
    public final ConstraintBinding footerView;
    public final TextView subtitleTextView;
    public final TextView priceTextView;
    public final TextView descriptionTextView;
    public final PhotoProcessingBinding actionsView;
    public final TextView footnoteTextView;

    private final View bindingRoot;

    public EditorPanelBinding(ConstraintLayout view,
                              LinearLayoutCompat linearContainer,
                              LowResUpscaleBinding headerView,
                              TextView titleTextView,
                              ConstraintBinding footerView,
                              TextView subtitleTextView,
                              TextView priceTextView,
                              TextView descriptionTextView,
                              PhotoProcessingBinding actionsView, TextView footnoteTextView) {
        this.bindingRoot = view;
        // The ConstraintLayout view argument is not stored, so this binding exposes no root.
        this.linearContainer = linearContainer;
        this.headerView = headerView;
        this.titleTextView = titleTextView;
        this.footerView = footerView;
        this.subtitleTextView = subtitleTextView;
        this.priceTextView = priceTextView;
        this.descriptionTextView = descriptionTextView;
        this.actionsView = actionsView;
        this.footnoteTextView = footnoteTextView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
