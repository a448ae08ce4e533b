/*
 * Base class for the photo picker cell binding: it holds the cell's four views as final fields and
 * the photo, placeholder and listener variables, while the generated subclass decides how those
 * variables reach the views. The static inflate method goes through DataBindingUtil, which returns
 * the binding class registered for the cell layout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Photo;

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
    public Object listener;

    static {
        DEFAULT_VALUE = 0;
    }

    public PhotoItemBinding(Object bindingComponent, View view, FrameLayout container, LinearLayout overlay, FrameLayout photoContainer, ImageView photoImage) {
        // The 1 matches the single observed slot, index 0, that the implementation uses for the
        // photo's selection live data.
        super(1, view, bindingComponent);
        this.container = container;
        this.overlay = overlay;
        this.photoContainer = photoContainer;
        this.photoImage = photoImage;
    }

    public abstract void setPhoto(Photo photo);

    public abstract void setPlaceholder(String placeholder);

    /** Inflates cell_photo_picker_full and binds it through the mapper. */
    public static PhotoItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.ixritra.android.R.layout.cell_photo_picker_full, root, attachToRoot);
    }
}
