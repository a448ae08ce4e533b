/*
 * Binds one photo album row. setAlbum() and setViewModel() set bits 0x1 and 0x2, and
 * invalidateAll() sets the full-rebind bit 0x4. executeBindings() copies the album's name, photo
 * count and thumbnail into the views and attaches clickHandler to the root on a full rebind.
 * _internalCallbackOnClick() reads the album and listener fields when it runs, so later setter
 * calls take effect without the click listener being attached again.
 */
package app.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ixritra.android.R;
import com.ixritra.android.data.model.PhonePhoto;
import com.ixritra.android.data.model.PhonePhotoAlbum;
import photopicker.AlbumAdapter;

import callback.AlbumClickHandler;
import app.util2.ImageLoader;

import java.util.ArrayList;

public final class PhotoAlbumItemBinding extends PhotoAlbumBinding implements AlbumClickHandler.AlbumClickListener   {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Puts the textStuff view at slot 4 of the five-slot bindings array. The private
        // constructor casts only slots 0 to 3.
        sViewsWithIds.put(R.id.textStuff, 4);
    }

    public long mDirtyFlags = -1L;
    public final AlbumClickHandler clickHandler;

    public PhotoAlbumItemBinding(View root, DataBindingComponent bindingComponent) {
        // 5 is the size of the bindings array, which covers slots 0 to 4.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private PhotoAlbumItemBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (ConstraintLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[2], (ImageView) bindings[1]);
        // this.root is the bound ConstraintLayout field. The root parameter is a separate view,
        // and that one is tagged with the binding below.
        this.root.setTag(null);
        nameText.setTag(null);
        countText.setTag(null);
        thumbnail.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Built before invalidateAll(), so the first full pass can attach it to the root. 1 is the source id
        // passed back to _internalCallbackOnClick.
        clickHandler = new AlbumClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        final PhonePhotoAlbum album = this.album;
        final AlbumAdapter.AlbumClickListener viewModel = this.viewModel;
        // With no listener set, a click does nothing. If a listener exists, a null album is still
        // passed on to it.
        if (viewModel != null) {
            viewModel.onAlbumClick(album);
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final PhonePhotoAlbum album = this.album;
        // 5 is album (0x1) plus full rebind (0x4). A viewModel change (0x2) on its own binds no
        // views.
        long albumDirty = 5L & dirtyFlags;
        String nameValue;
        Uri thumbnailValue;
        String countValue;
        if (albumDirty != 0L) {
            ArrayList<PhonePhoto> photos;
            if (album != null) {
                nameValue = album.getName();
                thumbnailValue = album.getThumbnailFileUri();
                photos = album.getPhotos();
            } else {
                photos = null;
                nameValue = null;
                thumbnailValue = null;
            }
            // A null album or a null photo list counts as zero photos, so the text shows "0". An
            // album with 12 photos gives "12".
            countValue = Integer.toString(photos != null ? photos.size() : 0);
        } else {
            countValue = null;
            nameValue = null;
            thumbnailValue = null;
        }
        // The handler is attached only on a full rebind. clickHandler is final, so there is never
        // a different one to attach later.
        if ((dirtyFlags & 4L) != 0L) {
            this.root.setOnClickListener(clickHandler);
        }
        if (albumDirty != 0L) {
            TextViewBindingAdapter.setText(this.nameText, countValue);
            TextViewBindingAdapter.setText(countText, nameValue);
            // A null album passes a null Uri to ImageLoader.loadImage.
            ImageLoader.loadImage(thumbnail, thumbnailValue, null, null, false);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces any pending album or view-model bits. This is harmless because the album
            // mask also includes 0x4.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Ids 1 and 20 go through the typed setters, so the dirty bits and notifications match a
        // direct setter call. Any other id returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            setAlbum((PhonePhotoAlbum) variable);
        }
        else if (20 == variableId) {
            setViewModel((AlbumAdapter.AlbumClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setAlbum(PhonePhotoAlbum Album) {
        this.album = Album;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setViewModel(AlbumAdapter.AlbumClickListener ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        requestRebind();
    }
}
