/*
 * Bundles a list of views, the activity, an anchor view, a ConstraintLayout and two b_2 constraint
 * objects into one value, with every field final and set once by the constructor.
 */
package album;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity;

import java.util.ArrayList;
import java.util.List;

public final class LayoutHolder {
    public final List views;
    public final PbLiveAlbumActivity activity;
    public final View anchorView;
    public final androidx.constraintlayout.widget.b_2 startConstraints;
    public final ConstraintLayout layout;
    public final androidx.constraintlayout.widget.b_2 endConstraints;

    /**
     * The given ArrayList is stored as is, not copied, so later changes to it are visible through
     * views.
     */
    public LayoutHolder(ArrayList views, PbLiveAlbumActivity activity, View anchorView, androidx.constraintlayout.widget.b_2 startConstraints, ConstraintLayout layout, androidx.constraintlayout.widget.b_2 endConstraints) {
        this.views = views;
        this.activity = activity;
        this.anchorView = anchorView;
        this.startConstraints = startConstraints;
        this.layout = layout;
        this.endConstraints = endConstraints;
    }
}
