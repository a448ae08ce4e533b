/*
 * Concrete binding for the photo picker cell. Dirty bits record what changed: 1 is the photo's
 * selected LiveData, 2 the photo, 4 the caption and 8 a full invalidation. Setters and
 * onFieldChange set these bits under the lock and request a rebind. executeBindings takes and
 * clears them, toggles the selection frame for mask 11 (1, 2, 8) and reloads the image for mask 14
 * (2, 4, 8). For example, a caption change alone gives 4, which skips the frame and rebinds the
 * image.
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

import app.util2.ImageLoader;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Photo;

public final class PhotoCellBindingImpl extends AbstractPhotoCellBinding {
    /**
     * Maps ids of views without binding expressions to their slots in the array from mapBindings:
     * photoContainer to 3 and imageStatusOverlay to 4.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(R.id.photoContainer, 3);
        sparseIntArray.put(R.id.imageStatusOverlay, 4);
    }

    public PhotoCellBindingImpl(View view, DataBindingComponent bindingComponent) {
        // Five slots: 0 is the root, 1 the photo image and 2 the selection frame, while 3 and 4
        // come from VIEWS_WITH_IDS.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, VIEWS_WITH_IDS));
    }

    private PhotoCellBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (FrameLayout) bindings[2], (LinearLayout) bindings[4], (FrameLayout) bindings[3], (ImageView) bindings[1]);
        this.dirtyFlags = -1;
        this.frameLayout.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.photoImage.setTag(null);
        // Lets code holding only the root view get this binding back from its R.id.dataBinding
        // tag.
        view.setTag(R.id.dataBinding, this);
        // invalidateAll replaces the -1 set above with 8, so the first pass runs both the frame
        // step and the image step.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            // Because the flags are cleared under the lock, a setter that runs during the pass
            // sets its bit again and schedules another pass instead of being lost.
            this.dirtyFlags = 0;
        }
        Photo photo = this.photo;
        String caption = this.caption;
        Uri uri = null;
        boolean selected;
        String thumbnailUrl;
        if ((dirty & 15) != 0) {
            if ((dirty & 11) != 0) {
                androidx.lifecycle.LiveData<Boolean> selectedLiveData;
                if (photo != null) {
                    selectedLiveData = photo.isSelectedLiveData();
                } else {
                    selectedLiveData = null;
                }
                // Moves observer slot 0 to the current photo's LiveData, or drops it when there is
                // no photo; later changes to that LiveData arrive in onFieldChange and set bit 1.
                updateLiveDataRegistration(0, selectedLiveData);
                // A null LiveData or a null value unboxes to false, which hides the frame.
                selected = ViewDataBinding.safeUnbox(selectedLiveData != null ? selectedLiveData.getValue() : null);
            } else {
                selected = false;
            }
            // A caption change alone still reads the photo here, because the image is rebound with
            // its uri and thumbnail together with the new caption.
            if ((dirty & 14) != 0 && photo != null) {
                thumbnailUrl = photo.getThumbnailUrl();
                uri = photo.getFileUri();
            } else {
                thumbnailUrl = null;
            }
        } else {
            selected = false;
            thumbnailUrl = null;
        }
        long imageDirty = dirty & 14;
        if ((dirty & 11) != 0) {
            View view = this.frameLayout;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // The frame shows only while the photo is selected.
            if (selected) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        if (imageDirty != 0) {
            // With no photo, both uri and thumbnailUrl are null.
            ImageLoader.bindImage(this.photoImage, uri, thumbnailUrl, caption, false);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        if (localFieldId != 0) {
            return false;
        }
        // fails fast when the observed field is not the expected live data type
        androidx.lifecycle.LiveData<?> liveData = (androidx.lifecycle.LiveData<?>) object;
        // Only a whole-value change (field id 0) sets bit 1; returning true makes the base class
        // request a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public void setPhoto(Photo photo) {
        this.photo = photo;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(24);
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Ids 24 and 4 are the same ones the setters notify with. A value of the wrong type throws
        // a ClassCastException, and any other id returns false with no change.
        if (24 == variableId) {
            setPhoto((Photo) value);
        } else if (4 != variableId) {
            return false;
        } else {
            setCaption((String) value);
        }
        return true;
    }
}
