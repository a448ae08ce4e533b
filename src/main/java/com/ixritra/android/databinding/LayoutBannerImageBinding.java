/*
 * Binds one image page of the banner. inflate builds the layout with attaching off, adds it to the
 * parent only when asked, and passes the root to bind. bind looks up the image view by id, then
 * wraps the FrameLayout root and the ImageView in one binding.
 */
package com.ixritra.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of layout_banner_image: one image page of the product banner. */
public final class LayoutBannerImageBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView bannerImageView;

    private LayoutBannerImageBinding(FrameLayout rootView, ImageView bannerImageView) {
        this.rootView = rootView;
        this.bannerImageView = bannerImageView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutBannerImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_banner_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutBannerImageBinding bind(View rootView) {
        View view = ViewFinder.findChildViewById(R.id.bannerImageView, rootView);
        // A missing image view is reported with the id's resource name, so the error names the
        // view rather than a bare number.
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(R.id.bannerImageView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LayoutBannerImageBinding((FrameLayout) rootView, (ImageView) view);
    }
}
