/*
 * Binds the book editor panel's banners and texts by looking up nine IDs in one call and wrapping
 * three of them in nested bindings. The field names do not follow the IDs; the order of the array
 * in bind decides which view lands in which field.
 */
package app.databinding;

import android.view.View;

import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class EditorPanelBinding implements ViewBinding {
    public final LinearLayoutCompat linearContainer;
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

    /**
     * Binds fragment_base_book_editor: the book editor's banners (progress, upscale, low
     * resolution, corrupted photos, readjust, month picker), its hint and action texts.
     */
    public static EditorPanelBinding bind(View rootView) {
        // The order of these IDs fixes every index used below, so moving one shifts every cast and
        // nested bind after it.
        View[] views = ViewFinder.requireViews(rootView, com.ixritra.android.R.id.lowResBannerLayout, com.ixritra.android.R.id.upscaleBannerLayout,
                com.ixritra.android.R.id.photoAdjustmentTextView, com.ixritra.android.R.id.monthPickerBannerLayout,
                com.ixritra.android.R.id.editorNoticeTextView, com.ixritra.android.R.id.corruptedPhotoBannerTextView,
                com.ixritra.android.R.id.actionButtonTextView, com.ixritra.android.R.id.progressBannerLayout,
                com.ixritra.android.R.id.readjustPhotoBannerTextView);
        // By index: lowResBannerLayout goes to linearContainer, upscaleBannerLayout to headerView,
        // photoAdjustmentTextView to titleTextView and monthPickerBannerLayout to footerView. Then
        // editorNoticeTextView goes to subtitleTextView, corruptedPhotoBannerTextView to
        // priceTextView, actionButtonTextView to descriptionTextView, progressBannerLayout to
        // actionsView and readjustPhotoBannerTextView to footnoteTextView. The month picker banner
        // is wrapped directly, with null children and type 0, instead of through a bind call.
        return new EditorPanelBinding((ConstraintLayout) rootView, (LinearLayoutCompat) views[0],
                LowResUpscaleBinding.bind(views[1]), (TextView) views[2],
                new ConstraintBinding((ConstraintLayout) views[3], null, null, null, null, 0),
                (TextView) views[4], (TextView) views[5], (TextView) views[6],
                PhotoProcessingBinding.bind(views[7]), (TextView) views[8]);
    }
}
