/*
 * Gives one binding type to three layouts: a claim-voucher toast (variant 6), an attribute info
 * screen (variant 0) and a simple web view screen (variant 2). Each factory inflates or receives a
 * root, looks up its required children, and either returns a binding holding the root, a secondary
 * object and a tertiary view, or throws NullPointerException naming the first missing id. Callers
 * read the root back through getRoot or through the cast accessor that matches the layout's root
 * type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.ixritra.android.R;

import views.ViewFinder;

public final class MultiLayoutBinding implements androidx.viewbinding.ViewBinding {

    // Identifies which layout this binding wraps.
    public final int variant;
    public final ViewGroup root;
    public final Object secondaryView;
    public final View tertiaryView;

    public MultiLayoutBinding(ViewGroup viewGroup, Object object, View view, int variant) {
        this.variant = variant;
        this.root = viewGroup;
        this.secondaryView = object;
        this.tertiaryView = view;
    }

    public static MultiLayoutBinding inflateClaimVoucherToast(LayoutInflater layoutInflater) {
        // Inflated with no parent and not attached, so the caller decides where the toast view
        // goes.
        View view = layoutInflater.inflate(R.layout.layout_claim_voucher_toast, (ViewGroup)null, false);
        TextView messageView = (TextView)ViewFinder.findChildView(R.id.claimVoucherMessage, view);
        if (messageView != null) {
            // The toast's own root fills both the root and tertiaryView slots, with the message
            // text as secondaryView.
            return new MultiLayoutBinding((LinearLayout)view, messageView, (View)((LinearLayout)view), 6);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.claimVoucherMessage)));
    }

    /**
     * Binds activity_attribute_info (variant 0): secondaryView wraps its toolbar, tertiaryView is
     * the web view that shows the description.
     */
    public static MultiLayoutBinding bind(View view) {
        // missingId always names the lookup about to run, so the exception reports the first child
        // that was not found.
        int missingId = R.id.attributeInfoToolbar;
        View toolbar = ViewFinder.findChildView(R.id.attributeInfoToolbar, view);
        if (toolbar != null) {
            missingId = R.id.attributeInfoWebView;
            WebView webView = (WebView) ViewFinder.findChildView(R.id.attributeInfoWebView, view);
            if (webView != null) {
                return new MultiLayoutBinding((LinearLayout) view, new TaggedLayoutBinding(0, toolbar, (ViewGroup) view), (View) webView, 0);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static MultiLayoutBinding inflateSimpleWebView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_simple_web_view, (ViewGroup)null, false);
        // Checked in order, progress bar first and then web view; the first absent one is named in
        // the exception.
        int missingId = R.id.progressBar;
        ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar)ViewFinder.findChildView(R.id.progressBar, view);
        if (contentLoadingProgressBar != null) {
            missingId = R.id.simpleWebView;
            WebView webView = (WebView)ViewFinder.findChildView(R.id.simpleWebView, view);
            if (webView != null) {
                return new MultiLayoutBinding((ConstraintLayout)view, contentLoadingProgressBar, (View)webView, 2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Casts root whatever the variant, so it throws ClassCastException for the simple web view
     * binding, whose root is a ConstraintLayout.
     */
    public final LinearLayout getLinearLayout() {
        int variant = this.variant;
        ViewGroup viewGroup = this.root;
        switch (variant) {
            case 0:
                return (LinearLayout)viewGroup;
            case 3:
                return (LinearLayout)viewGroup;
            default:
                return (LinearLayout)viewGroup;
        }
    }

    /**
     * Mirror of getLinearLayout: only the simple web view binding (variant 2) has a
     * ConstraintLayout root; for the others this cast fails.
     */
    public final ConstraintLayout getConstraintLayout() {
        int variant = this.variant;
        ViewGroup viewGroup = this.root;
        switch (variant) {
            case 1:
                return (ConstraintLayout)viewGroup;
            case 2:
                return (ConstraintLayout)viewGroup;
            default:
                return (ConstraintLayout)viewGroup;
        }
    }

    @Override
    public View getRoot() {
        return root;
    }
}
