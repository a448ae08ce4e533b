/*
 * Holds one PbLiveAlbumActivity reference in a final field set by the constructor.
 */
package album;

import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity;

public final class ActivityHolder {
    public final PbLiveAlbumActivity activity;

    public ActivityHolder(PbLiveAlbumActivity activity) {
        this.activity = activity;
    }
}
