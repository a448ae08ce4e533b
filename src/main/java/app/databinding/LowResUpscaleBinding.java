/*
 * Wraps a linear layout root and its upscale text view, and is built through bind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.android.R;
import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class LowResUpscaleBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView upscaleTextView;

    public LowResUpscaleBinding(LinearLayout linearLayout, TextView textView, int i) {
        this.rootView = linearLayout;
        this.upscaleTextView = textView;
    }

    /**
     * Fails early: a missing text view raises NullPointerException naming the resource ID, and a
     * root that is not a LinearLayout raises ClassCastException.
     */
    public static LowResUpscaleBinding bind(View view) {
        TextView textView = (TextView) ViewFinder.findChildViewById(R.id.lowResPicsArtUpscaleText, view);
        if (textView != null) {
            return new LowResUpscaleBinding((LinearLayout) view, textView, 0);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.lowResPicsArtUpscaleText)));
    }

    /**
     * Returns the same view that was passed to bind.
     */
    public final LinearLayout getRoot() {
        return this.rootView;
    }
}
