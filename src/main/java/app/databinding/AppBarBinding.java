/*
 * Carries the seven app bar views as one immutable group, from the badge and cart frame to the
 * toolbar. It finds nothing itself: whoever constructs it supplies views already looked up, and
 * each is kept as passed.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

/**
 * The views of the main screen's app bar, looked up by MainActivity.initContent.
 */
public final class AppBarBinding {
    @NonNull
    public final TextView badgeTextView;

    @NonNull
    public final View chatBadge;

    @NonNull
    public final FrameLayout cartFrameLayout;

    @NonNull
    public final ImageView qrReaderImageView;

    @NonNull
    public final TextView screenTitleTextView;

    @NonNull
    public final AppCompatTextView searchBarTextView;

    @NonNull
    public final Toolbar toolbar;

    public AppBarBinding(@NonNull TextView badgeTextView, @NonNull View chatBadge, @NonNull FrameLayout cartFrameLayout,
            @NonNull ImageView qrReaderImageView, @NonNull TextView screenTitleTextView,
            @NonNull AppCompatTextView searchBarTextView, @NonNull Toolbar toolbar) {
        this.badgeTextView = badgeTextView;
        this.chatBadge = chatBadge;
        this.cartFrameLayout = cartFrameLayout;
        this.qrReaderImageView = qrReaderImageView;
        this.screenTitleTextView = screenTitleTextView;
        this.searchBarTextView = searchBarTextView;
        this.toolbar = toolbar;
    }
}
