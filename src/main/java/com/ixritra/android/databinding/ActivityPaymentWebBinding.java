/*
 * Gives typed access to the views of activity_payment_web. Both inflate overloads build the view
 * tree and hand it to bind, which looks up the container by its id and wraps the root and
 * container in a binding, or throws when the container cannot be found.
 */
package com.ixritra.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of activity_payment_web: the container of the payment page. */
public final class ActivityPaymentWebBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final FrameLayout containerWeb;

    public ActivityPaymentWebBinding(FrameLayout rootView, FrameLayout containerWeb) {
        this.rootView = rootView;
        this.containerWeb = containerWeb;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPaymentWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPaymentWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that parent only supplies layout params. The view is added to
        // parent just below, and only when attachToParent is set.
        View root = inflater.inflate(R.layout.activity_payment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPaymentWebBinding bind(View rootView) {
        int id;
        // A missing container breaks out of this labeled block to the throw below.
        missingId: {
            id = R.id.containerWeb;
            FrameLayout containerWeb = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
            if (containerWeb == null) {
                break missingId;
            }
            return new ActivityPaymentWebBinding((FrameLayout) rootView, containerWeb);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
