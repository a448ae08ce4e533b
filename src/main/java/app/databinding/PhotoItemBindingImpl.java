/*
 * Binds one photo cell: the photo's selection LiveData drives the visibility of the container
 * frame, and the photo's file URI and thumbnail URL plus the placeholder drive an image load.
 * setPhoto and setPlaceholder each set one dirty bit and request a rebind, the LiveData observer
 * sets another through onFieldChange, and executeBindings applies only the work those bits cover.
 * Bits: 1 selection live data, 2 photo, 4 placeholder, 16 full rebind.
 */
package app.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Photo;

import app.util2.ImageLoader;

public final class PhotoItemBindingImpl
extends PhotoItemBinding {
    /**
     * Only the photo container and status overlay are found by id; the root, image and container
     * carry binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.photoContainer, 3);
        sparseIntArray.put(R.id.imageStatusOverlay, 4);
    }

    public PhotoItemBindingImpl(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    private PhotoItemBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (FrameLayout)bindings[2], (LinearLayout)bindings[4], (FrameLayout)bindings[3], (ImageView)bindings[1]);
        this.mDirtyFlags = -1L;
        this.container.setTag(null);
        ((ConstraintLayout)bindings[0]).setTag(null);
        this.photoImage.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Photo photo = this.photo;
        String placeholder = this.placeholder;
        Uri uri = null;
        boolean selected;
        String thumbnailUrl;
        // 0x17 covers every bit; 0x13 (selection, photo, full) feeds visibility and 0x16 (photo,
        // placeholder, full) feeds the image load.
        if ((dirtyFlags & 0x17L) != 0L) {
            if ((dirtyFlags & 0x13L) != 0L) {
                androidx.lifecycle.LiveData<Boolean> selectedLiveData;
                if (photo != null) {
                    selectedLiveData = photo.isSelectedLiveData();
                } else {
                    selectedLiveData = null;
                }
                // Moves the slot 0 observer to the current photo's LiveData, replacing the
                // previous one; with no photo, null is passed and the registration is dropped.
                this.updateLiveDataRegistration(0, selectedLiveData);
                // safeUnbox turns a null or unset value into false, so the cell reads as
                // unselected.
                selected = ViewDataBinding.safeUnbox(selectedLiveData != null ? selectedLiveData.getValue() : null);
            } else {
                selected = false;
            }
            // Example: setPlaceholder alone leaves flags at 4, so selection is skipped and stays
            // false, but 4 & 0x16 is non-zero and the URL and URI are read again from the photo.
            if ((dirtyFlags & 0x16L) != 0L && photo != null) {
                thumbnailUrl = photo.getThumbnailUrl();
                uri = photo.getFileUri();
            } else {
                thumbnailUrl = null;
            }
        } else {
            selected = false;
            thumbnailUrl = null;
        }
        long imageDirty = dirtyFlags & 0x16L;
        // Visibility is touched only when selection or the photo changed, so a placeholder change
        // leaves it as it was.
        if ((dirtyFlags & 0x13L) != 0L) {
            View container = this.container;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(container, "view");
            // container is VISIBLE when selected, and GONE otherwise or when there is no
            // photo.
            if (selected) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
        if (imageDirty != 0L) {
            // With no photo, both uri and thumbnailUrl stay null and are passed to the loader as
            // such.
            ImageLoader.loadImage(this.photoImage, uri, thumbnailUrl, placeholder, true);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            boolean pending = dirtyFlags != 0L;
            return pending;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone makes every mask in executeBindings match.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    // Marks the observed selection live data as changed.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        boolean changed = false;
        // Slot 0 is the only registered live data; any other slot reports no change.
        if (localFieldId != 0) {
            return false;
        }
        androidx.lifecycle.LiveData liveData = (androidx.lifecycle.LiveData)object;
        // Returning true lets the base class schedule a rebind, which reads the selected value
        // again.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, Object object) {
        if (24 == variableId) {
            this.setPhoto((Photo)object);
        } else if (4 == variableId) {
            this.setPlaceholder((String)object);
        } else {
            if (7 != variableId) {
                return false;
            }
            String ignored = (String)object;
        }
        return true;
    }

    @Override
    public final void setPhoto(Photo photo) {
        this.photo = photo;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(24);
        this.requestRebind();
    }

    @Override
    public final void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(4);
        this.requestRebind();
    }
}
