package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Only the root layout is required. The progress bar and web view may be null, so callers must
 * check them before use.
 */
public final class WebViewBinding  implements androidx.viewbinding.ViewBinding {

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    public final androidx.core.widget.ContentLoadingProgressBar progressBar;
    @Nullable
    public final android.webkit.WebView webView;

    private final View bindingRoot;

    public WebViewBinding(@NonNull ConstraintLayout rootLayout, @Nullable androidx.core.widget.ContentLoadingProgressBar progressBar, android.webkit.WebView webView) {
        this.bindingRoot = rootLayout;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
