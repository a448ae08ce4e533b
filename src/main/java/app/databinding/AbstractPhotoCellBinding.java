package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Photo;

/**
 * Base for photo cell bindings. Subclasses implement the setters, which mark dirty bits and
 * request a rebind.
 */
public abstract class AbstractPhotoCellBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public String caption;
    public Photo photo;
    public final FrameLayout frameLayout;
    public final LinearLayout imageStatusOverlay;
    public final FrameLayout photoContainer;
    public final ImageView photoImage;
    /** The layout's listener variable: the adapter's click listener, set by the holder. */
    public app.photopicker.action.PhotoPickerAdapter.OnPhotoClickListener<?> listener;

    public AbstractPhotoCellBinding(Object bindingComponent, View view, FrameLayout frameLayout, LinearLayout imageStatusOverlay, FrameLayout photoContainer, ImageView photoImage) {
        // One observable local field slot, used by the subclass for the photo's selected LiveData.
        super(1, view, bindingComponent);
        this.frameLayout = frameLayout;
        this.imageStatusOverlay = imageStatusOverlay;
        this.photoContainer = photoContainer;
        this.photoImage = photoImage;
    }

    public abstract void setCaption(String caption);

    public abstract void setPhoto(Photo photo);
}
