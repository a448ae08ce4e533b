package app.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class FrameBinding
implements androidx.viewbinding.ViewBinding {
    public final FrameLayout frameLayout;

    /**
     * Only the frame is kept; the LinearLayout argument is not stored.
     */
    public FrameBinding(LinearLayout linearLayout, FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }
}
