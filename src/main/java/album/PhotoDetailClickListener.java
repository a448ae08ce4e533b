/*
 * Handles a click by dismissing the activity's image information dialog and then recording the
 * PhotoDetail location through the activity's view model.
 */
package album;

import android.view.View;

import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity;
import com.ixritra.android.util.AnalyticsManager;

import h.n_2;

public final class PhotoDetailClickListener implements View.OnClickListener {

    public final PbLiveAlbumActivity activity;

    public PhotoDetailClickListener(PbLiveAlbumActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PbLiveAlbumActivity this$0 = activity;

        ym.g.g(this$0, "this$0");
        n_2 dialogHandle = this$0.imageInformationDialog;
        // Tracking happens only after a successful dismiss; when imageInformationDialog is still
        // null the method ends in the throw below and nothing is tracked.
        if (dialogHandle != null) {
            dialogHandle.dismiss();
            this$0.getViewModel().trackLocation(AnalyticsManager.PbLiveLocations.PhotoDetail);
            return;
        }
        ym.g.o("imageInformationDialog");
        throw null;
    }
}
