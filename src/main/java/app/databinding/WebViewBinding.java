/*
 * Holds a web view and a content-loading progress bar under a ConstraintLayout root. It is built
 * either directly or through inflate, which finds both children by id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class WebViewBinding  implements androidx.viewbinding.ViewBinding {

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Both children are nullable because findViewById returns null when the inflated layout lacks
     * that id.
     */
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

    /** Inflates the payment page (fragment_payment_web): the web view under its loading bar. */
    public static WebViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the new root rather than the
        // parent, while parent still shapes its layout params; the root is then added by hand. A
        // null parent with attachToParent true throws at addView.
        View root = inflater.inflate(com.ixritra.android.R.layout.fragment_payment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WebViewBinding((ConstraintLayout) root,
                (androidx.core.widget.ContentLoadingProgressBar) root.findViewById(com.ixritra.android.R.id.progressBar),
                (android.webkit.WebView) root.findViewById(com.ixritra.android.R.id.webView));
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
