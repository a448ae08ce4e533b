/*
 * An abstract data binding for a photo album row. It holds the album and click-listener variables
 * plus the root, two text views and a thumbnail. Subclasses implement the two setters and the
 * binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PhonePhotoAlbum;
import photopicker.AlbumAdapter;

public abstract class PhotoAlbumBinding extends ViewDataBinding {

    public PhonePhotoAlbum album;

    public AlbumAdapter.AlbumClickListener viewModel;

    public final ConstraintLayout root;

    public final TextView nameText;

    public final TextView countText;

    public final ImageView thumbnail;

    public PhotoAlbumBinding(Object _bindingComponent, View _root, ConstraintLayout root, TextView nameText, TextView countText, ImageView thumbnail) {
        // 0 is the count of locally observed fields, so the row watches no LiveData or observable
        // fields and changes arrive only through the setters.
        super(0, _root, _bindingComponent);
        this.root = root;
        this.nameText = nameText;
        this.countText = countText;
        this.thumbnail = thumbnail;
    }

    public abstract void setAlbum(PhonePhotoAlbum album);

    public abstract void setViewModel(AlbumAdapter.AlbumClickListener viewModel);
}
