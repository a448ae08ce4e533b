/*
 * Binds a cover slide image layout to six variables through a dirty bit mask; the layout is a
 * background image and a cover presentation layout inside a root constraint layout. setVariable
 * records a value and its bit and requests a rebind. executeBindings clears the mask and refreshes
 * only the affected parts: the theme-dependent border and image visibility, the slide background,
 * the component placeholder, the workspace and the populated cover. Bit 64 is the full rebind that
 * invalidateAll sets, and it is part of every mask tested.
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
import com.ixritra.android.data.model.Spine;
import com.ixritra.android.widgets.editor.advbook.CoverSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;

import androidx.core.content.ContextCompat;

import java.util.List;

public final class CoverSlideImageBinding extends CoverSlideImageBindingBase {
    /**
     * Bits 1, 2, 4, 8, 16 and 32 mark isDarkTheme, spine, pageNumber, spineMargin, workspace and
     * slide, and 64 marks everything.
     */
    public long dirtyFlags = -1L;

    public CoverSlideImageBinding(View view, DataBindingComponent bindingComponent) {
        // Three slots, unpacked by the private constructor as root layout, cover layout and
        // background image. No ID map is passed, so all three come from their tags.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, null));
    }

    private CoverSlideImageBinding(View view, DataBindingComponent bindingComponent, Object[] objects) {
        super(bindingComponent, view, (ImageView) objects[2], (CoverSlidePresentationLayout) objects[1], (ConstraintLayout) objects[0]);
        this.backgroundImage.setTag(null);
        this.slideLayout.setTag(null);
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Starts a full bind, which also applies the fixed white background and turns off clicks,
        // editing and the plus icon.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        long themeDirtyFlags;
        Drawable foregroundDrawable;
        int backgroundImageVisibility;
        int spineMarginValue;
        List<Component> components;
        PrintboxSlideBackground printboxSlideBackground;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean isDarkTheme = this.isDarkTheme;
        Spine spine = this.spine;
        Integer pageNumber = this.pageNumber;
        Integer spineMargin = this.spineMargin;
        PrintboxWorkspace.Workspace workspace = this.workspace;
        Slide slide = this.slide;
        // 65 is 64 | 1: the border and the background image visibility depend only on isDarkTheme.
        // A null isDarkTheme unboxes to false, which gives the light border with the image hidden.
        if ((dirtyFlags & 65) != 0) {
            boolean isDark = ViewDataBinding.safeUnbox(isDarkTheme);
            if ((dirtyFlags & 65) != 0) {
                if (isDark) {
                    // The bits added here (128 or 256, then 512 or 1024) fall outside every mask
                    // tested below, so they do not change which branches run.
                    themeDirtyFlags = dirtyFlags | 256;
                    dirtyFlags = 1024;
                } else {
                    themeDirtyFlags = dirtyFlags | 128;
                    dirtyFlags = 512;
                }
                dirtyFlags |= themeDirtyFlags;
            }
            foregroundDrawable = ContextCompat.getDrawable(this.slideLayout.getContext(), isDark ? R.drawable.bg_editor_slide_template_dark_blue_border : R.drawable.bg_editor_slide_template_light_blue_border);
            // The background image shows only in dark theme.
            backgroundImageVisibility = isDark ? View.VISIBLE : View.GONE;
        } else {
            backgroundImageVisibility = View.VISIBLE;
            foregroundDrawable = null;
        }
        // 106 is 64 | 32 | 8 | 2: a change of slide, spineMargin or spine repopulates the cover,
        // so all three inputs are gathered together. A null spineMargin becomes 0.
        if ((dirtyFlags & 106) != 0) {
            spineMarginValue = ViewDataBinding.safeUnbox(spineMargin);
            if (slide != null) {
                components = slide.getComponents();
            } else {
                components = null;
            }
            // The background is read only for a slide change (32) or a full rebind, the cases
            // where it is applied.
            if ((dirtyFlags & 96) != 0 && slide != null) {
                printboxSlideBackground = slide.getBackground();
            } else {
                printboxSlideBackground = null;
            }
        } else {
            spineMarginValue = 0;
            printboxSlideBackground = null;
            components = null;
        }
        if ((dirtyFlags & 65) != 0) {
            this.backgroundImage.setVisibility(backgroundImageVisibility);
            BasePresentationLayout.setForegroundOnView(this.slideLayout, foregroundDrawable);
        }
        if ((dirtyFlags & 96) != 0) {
            BasePresentationLayout.setSlideBackgroundOnView(this.slideLayout, printboxSlideBackground);
        }
        // Fixed settings, applied only on a full rebind.
        if ((dirtyFlags & 64) != 0) {
            CoverSlidePresentationLayout coverSlidePresentationLayout = this.slideLayout;
            coverSlidePresentationLayout.setBackgroundColor(ViewDataBinding.getColorFromResource(com.ixritra.android.R.color.white, coverSlidePresentationLayout));
            BasePresentationLayout.setShouldShowPlusIconOnView(this.slideLayout, false);
            BasePresentationLayout.setShouldClickOnView(this.slideLayout, false);
            BasePresentationLayout.setEditableOnView(this.slideLayout, false);
        }
        if ((dirtyFlags & 68) != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.slideLayout, pageNumber);
        }
        if ((dirtyFlags & 80) != 0) {
            BasePresentationLayout.setWorkspaceOnView(this.slideLayout, workspace);
        }
        // Example: setVariable(35, spine) sets bit 2, and only the 106 branch passes. The cover is
        // repopulated with the current slide's components, while its background and border stay as
        // they were.
        if ((dirtyFlags & 106) != 0) {
            CoverSlidePresentationLayout.populateCoverSlide(this.slideLayout, components, true, spine, spineMarginValue);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        // Each known ID stores the value, sets its bit, notifies listeners, requests a rebind and
        // returns true. A value of the wrong type throws ClassCastException, and any other ID
        // returns false.
        if (16 == variableId) {
            this.isDarkTheme = (Boolean) variable;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(16);
            requestRebind();
        } else if (35 == variableId) {
            this.spine = (Spine) variable;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(35);
            requestRebind();
        } else if (6 == variableId) {
            this.pageNumber = (Integer) variable;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (22 == variableId) {
            this.spineMargin = (Integer) variable;
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            notifyPropertyChanged(22);
            requestRebind();
        } else if (38 == variableId) {
            this.workspace = (PrintboxWorkspace.Workspace) variable;
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            notifyPropertyChanged(38);
            requestRebind();
        } else if (33 != variableId) {
            return false;
        } else {
            this.slide = (Slide) variable;
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        return true;
    }
}
