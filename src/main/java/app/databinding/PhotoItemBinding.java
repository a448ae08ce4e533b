package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Photo;

/**
 * Binding for one photo tile.
 */
public abstract class PhotoItemBinding
extends ViewDataBinding {
    public static final int DEFAULT_VALUE;
    public final FrameLayout container;
    public final LinearLayout overlay;
    public Photo photo;
    public final FrameLayout photoContainer;
    public final ImageView photoImage;
    public String placeholder;
    /** The layout's listener variable: the adapter's click listener, set by the holder. */
    public app.photopicker.action.PhotoPickerAdapter.OnPhotoClickListener<?> listener;

    static {
        DEFAULT_VALUE = 0;
    }

    public PhotoItemBinding(Object object, View view, FrameLayout frameLayout, LinearLayout linearLayout, FrameLayout frameLayout2, ImageView imageView) {
        // 1 matches the single observed live-data slot, the photo's selection state.
        super(1, view, object);
        this.container = frameLayout;
        this.overlay = linearLayout;
        this.photoContainer = frameLayout2;
        this.photoImage = imageView;
    }

    /**
     * Each setter schedules a rebind; the implementation decides which views each value touches.
     */
    public abstract void setPhoto(Photo photo);

    public abstract void setPlaceholder(String placeholder);
}
