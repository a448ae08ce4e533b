/*
 * Binds the banner's video page. inflate builds the layout with attaching off, adds it to the
 * parent itself when asked, and hands the root to bind. bind finds the player view by id, fails
 * with the id's resource name if it is absent, and casts the root to FrameLayout and the child to
 * YouTubePlayerView.
 */
package com.ixritra.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import views.ViewFinder;

/** View binding of layout_banner_youtube_player: the video page of the product banner. */
public final class LayoutBannerYoutubePlayerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final YouTubePlayerView bannerYoutubePlayerView;

    private LayoutBannerYoutubePlayerBinding(FrameLayout rootView, YouTubePlayerView bannerYoutubePlayerView) {
        this.rootView = rootView;
        this.bannerYoutubePlayerView = bannerYoutubePlayerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutBannerYoutubePlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the returned view the layout's own root. With attaching on,
        // inflate would return the parent, the wrong view to search and cast.
        View root = inflater.inflate(R.layout.layout_banner_youtube_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutBannerYoutubePlayerBinding bind(View rootView) {
        View view = ViewFinder.findChildViewById(R.id.bannerYoutubePlayerView, rootView);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(R.id.bannerYoutubePlayerView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LayoutBannerYoutubePlayerBinding((FrameLayout) rootView, (YouTubePlayerView) view);
    }
}
