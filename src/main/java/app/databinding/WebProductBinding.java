/*
 * Holds the web product screen's root, progress bar, back view and web view for callers that
 * already have them. Nothing is looked up or inflated. The public constructor stores the four
 * views as given, and getRoot returns the root typed as a ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of activity_web_product: the page's web view, its progress bar and the back view shown
 * while the web editor is open.
 */
public final class WebProductBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ContentLoadingProgressBar progressBar;
    @NonNull
    public final View webNavigateBackView;
    @NonNull
    public final WebView webView;

    public WebProductBinding(@NonNull ConstraintLayout rootView, @NonNull ContentLoadingProgressBar progressBar,
                             @NonNull View webNavigateBackView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webNavigateBackView = webNavigateBackView;
        this.webView = webView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
