/*
 * Gives typed access to the views of activity_vouchers. Both inflate overloads build the view tree
 * and pass it to bind, which finds voucherFrameContainer by its id and wraps it with the root,
 * throwing when it is absent.
 */
package com.ixritra.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of activity_vouchers: the container of the vouchers screen. */
public final class ActivityVouchersBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final FrameLayout voucherFrameContainer;

    public ActivityVouchersBinding(FrameLayout rootView, FrameLayout voucherFrameContainer) {
        this.rootView = rootView;
        this.voucherFrameContainer = voucherFrameContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityVouchersBinding inflate(LayoutInflater inflater) {
        // The one-argument form inflates with no parent and never attaches.
        return inflate(inflater, null, false);
    }

    public static ActivityVouchersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here and adding the view afterwards attaches it once, only when
        // attachToParent is true, while parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_vouchers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityVouchersBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.voucherFrameContainer;
            FrameLayout voucherFrameContainer = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
            if (voucherFrameContainer == null) {
                break missingId;
            }
            // The root is cast to FrameLayout, so a layout with another root type fails here.
            return new ActivityVouchersBinding((FrameLayout) rootView, voucherFrameContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
