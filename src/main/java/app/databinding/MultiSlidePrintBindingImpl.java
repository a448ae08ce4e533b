/*
 * Binds one slide into the multi-slide print presentation layout through Android data binding.
 * setVariable stores a value, marks its dirty bit and requests a rebind, and executeBindings
 * applies only the setters whose masks meet the pending bits. Selection swaps the layout's
 * foreground drawable and shows or hides the image view, while the slide, scale and position drive
 * configureSlideLayout. No LiveData is observed, so onFieldChange never reports a change.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;

import androidx.core.content.ContextCompat;

import java.util.List;

public final class MultiSlidePrintBindingImpl extends MultiSlidePrintBinding {

    // One bit per bound variable that changed since the last executeBindings() pass.
    public long mDirtyFlags = -1L;

    public MultiSlidePrintBindingImpl(View view, DataBindingComponent bindingComponent) {
        // 3 slots and no id map. The private constructor reads slot 0 as the root
        // ConstraintLayout, slot 1 as the presentation layout and slot 2 as the image view.
        this(view, bindingComponent, mapBindings(bindingComponent, view, 3, null, null));
    }

    private MultiSlidePrintBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (MultiSlidePrintPresentationLayout) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0]);
        this.presentationLayout.setTag(null);
        this.imageView.setTag(null);
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Sets the mask to bit 64, which every test in executeBindings includes, so construction
        // ends with a full rebind request.
        invalidateAll();
    }

    /**
     * The masks pair the full-rebind bit 64 with the variable bits: 65 for selected (1), 66 for
     * color (2), 80 for workspace (16) and 96 for slide (32). 108 covers slide, scale (8) and
     * position (4). For example, with setVariable(2, 1.5f) alone, j is 8 and only the 108 blocks
     * run. The components are re-read, but the background is neither fetched nor reapplied,
     * because 8 & 96 is 0.
     */
    @Override
    public final void executeBindings() {
        long j;
        PrintboxSlideBackground printboxSlideBackground = null;
        // Because the mask is read and zeroed under the lock, a setVariable during this pass
        // re-marks its bit for the next pass.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean selectedValue = this.mSelected;
        Integer color = this.mColor;
        Integer position = this.mPosition;
        Float scale = this.mScale;
        PrintboxWorkspace.Workspace workspace = this.mWorkspace;
        List<Component> list = null;
        Slide slide = this.mSlide;
        Drawable drawable = null;
        int imageVisibility = View.VISIBLE;
        if ((j & 65) != 0) {
            // A null mSelected unboxes to false, which gives the unselected background and hides
            // the image (GONE).
            boolean selected = ViewDataBinding.safeUnbox(selectedValue);
            if ((j & 65) != 0) {
                if (selected) {
                    j |= 256;
                    j |= 1024;
                } else {
                    j |= 128;
                    j |= 512;
                }
            }
            // selected chooses between the highlighted and the plain simplebook drawable, which is
            // later set as the foreground.
            drawable = ContextCompat.getDrawable(this.presentationLayout.getContext(), selected ? R.drawable.bg_background_simplebook_selected : R.drawable.bg_background_simplebook);
            if (!selected) {
                imageVisibility = View.GONE;
            }
        }
        int positionValue = 0;
        float scaleValue = 0.0f;
        if ((j & 108) != 0) {
            positionValue = ViewDataBinding.safeUnbox(position);
            scaleValue = ViewDataBinding.safeUnbox(scale);
            // A null slide leaves list null. Unset position and scale fall back to 0 and 0.0f.
            if (slide != null) {
                list = slide.getComponents();
            }
            if ((j & 96) != 0 && slide != null) {
                printboxSlideBackground = slide.getBackground();
            }
        }
        if ((j & 66) != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.presentationLayout, color);
        }
        // Runs only on a full rebind, since no setter sets bit 64. It turns off the plus icon and
        // highlight and fills the background from R.color.white.
        if ((j & 64) != 0) {
            BasePresentationLayout.setShouldShowPlusIconOnView(this.presentationLayout, false);
            BasePresentationLayout.setShowHighlightOnView(this.presentationLayout, false);
            this.presentationLayout.setBackgroundColor(ViewDataBinding.getColorFromResource(R.color.white, this.presentationLayout));
        }
        if ((j & 65) != 0) {
            BasePresentationLayout.setForegroundOnView(this.presentationLayout, drawable);
            this.imageView.setVisibility(imageVisibility);
        }
        if ((96 & j) != 0) {
            BasePresentationLayout.setSlideBackgroundOnView(this.presentationLayout, printboxSlideBackground);
        }
        if ((80 & j) != 0) {
            BasePresentationLayout.setWorkspaceOnView(this.presentationLayout, workspace);
        }
        if ((j & 108) != 0) {
            // Passes true, no frame and false for the last two flags, so only the components,
            // scale and position vary between calls here.
            MultiSlidePrintPresentationLayout.configureSlideLayout(this.presentationLayout, list, true, scaleValue, positionValue, false, null, false, false);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    /**
     * The base class registers zero local fields, so every change notification is declined.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        return false;
    }

    /**
     * Recognises six ids: 16, 6, 22, 2, 38 and 33 map to bits 1, 2, 4, 8, 16 and 32. Any other id
     * returns false and changes nothing. Values are cast unchecked, so a wrong type throws
     * ClassCastException before the bit is set.
     */
    @Override
    public final boolean setVariable(int i, Object obj) {
        if (16 == i) {
            this.mSelected = (Boolean) obj;
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            notifyPropertyChanged(16);
            requestRebind();
            return true;
        } else if (6 == i) {
            this.mColor = (Integer) obj;
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            notifyPropertyChanged(6);
            requestRebind();
            return true;
        } else if (22 == i) {
            this.mPosition = (Integer) obj;
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            notifyPropertyChanged(22);
            requestRebind();
            return true;
        } else if (2 == i) {
            this.mScale = (Float) obj;
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            notifyPropertyChanged(2);
            requestRebind();
            return true;
        } else if (38 == i) {
            this.mWorkspace = (PrintboxWorkspace.Workspace) obj;
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            notifyPropertyChanged(38);
            requestRebind();
            return true;
        } else if (33 != i) {
            return false;
        } else {
            this.mSlide = (Slide) obj;
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            notifyPropertyChanged(33);
            requestRebind();
            return true;
        }
    }
}
