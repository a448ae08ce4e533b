/*
 * Binds a slide block into its block layout and background view. setVariable() stores six values
 * and sets bits 0x1 to 0x20, and executeBindings() sends on only the changed ones. Bit 0x40 is the
 * full-rebind bit that invalidateAll() sets, and it also runs one-time setup: a white background
 * and cleared selected, not-selected and hidden states. The editable flag chooses both the border
 * drawable and whether the background view takes up space.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.layout.EditableSlideLayout;
import com.ixritra.android.widgets.editor.layout.SlideLayoutAdapters;

import java.util.List;

public final class SlideBlockSelectedBinding extends SlideBlockBinding {

    public long mDirtyFlags = -1L;

    public SlideBlockSelectedBinding(View root, DataBindingComponent bindingComponent) {
        // No ids map is passed, so the three views cast in the private constructor fill slots 0 to
        // 2 of the three-slot array.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private SlideBlockSelectedBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (BlockSlidePresentationLayout) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0]);
        layout.setTag(null);
        backgroundView.setTag(null);
        container.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final Boolean editable = this.editable;
        final Integer borderColor = this.borderColor;
        final Integer strokeWidth = this.strokeWidth;
        final Float scale = this.scale;
        final PrintboxWorkspace.Workspace workspace = this.workspace;
        final Slide slide = this.slide;
        // 0x41 is editable plus full rebind.
        long editableDirty = dirtyFlags & 0x41L;
        Drawable borderDrawable;
        int backgroundVisibility;
        if (editableDirty != 0L) {
            boolean editableValue = ViewDataBinding.safeUnbox(editable);
            if (editableDirty != 0L) {
                if (editableValue) {
                    dirtyFlags = dirtyFlags | 0x100L | 1024L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80L | 512L;
                }
            }
            // Editable blocks get the dark blue border drawable and others get the light blue one.
            // The drawable is loaded with the layout's context.
            borderDrawable = AppCompatResources.getDrawable(this.layout.getContext(),
                    editableValue ? R.drawable.bg_editor_slide_template_dark_blue_border
                    : R.drawable.bg_editor_slide_template_light_blue_border);
            // The background view is removed from layout when the slide is not editable.
            backgroundVisibility = editableValue ? View.VISIBLE : View.GONE;
        } else {
            // These defaults go unused, because the views they feed are touched only when 0x41 is
            // set.
            backgroundVisibility = View.VISIBLE;
            borderDrawable = null;
        }
        // borderColor is bit 0x2, and its value goes to bindBlockNumber.
        long borderColorDirty = dirtyFlags & 0x42L;
        // 0x6c is full rebind (0x40), slide (0x20), scale (0x8) and strokeWidth (0x4). A change to
        // any of them sends the components again with the current scale and stroke width.
        long componentsDirty = dirtyFlags & 0x6cL;
        int strokeWidthValue;
        float scaleValue;
        PrintboxSlideBackground slideBackground;
        List<Component> components;
        if (componentsDirty != 0L) {
            // A null scale or strokeWidth unboxes to 0.
            strokeWidthValue = ViewDataBinding.safeUnbox(strokeWidth);
            scaleValue = ViewDataBinding.safeUnbox(scale);
            if (slide != null) {
                components = slide.getComponents();
            } else {
                components = null;
            }
            // The background is fetched only on a slide change or a full rebind (0x60), not for a
            // scale or stroke change.
            if ((dirtyFlags & 0x60L) != 0L && slide != null) {
                slideBackground = slide.getBackground();
            } else {
                slideBackground = null;
            }
        } else {
            scaleValue = 0.0F;
            strokeWidthValue = 0;
            slideBackground = null;
            components = null;
        }
        // 0x50 is workspace (0x10) plus full rebind.
        long workspaceDirty = dirtyFlags & 0x50L;
        if ((dirtyFlags & 0x60L) != 0L) {
            BasePresentationLayout.bindBackground(this.layout, slideBackground);
        }
        // 0x40 is only set by a full rebind
        if ((0x40L & dirtyFlags) != 0L) {
            // The white color is resolved through the layout's resources. These four calls take no
            // variable, so they run once per full rebind.
            this.layout.setBackgroundColor(ViewDataBinding.getColorFromResource(R.color.white, this.layout));
            EditableSlideLayout.bindNotSelected(this.layout, false);
            EditableSlideLayout.bindSelected(this.layout, false);
            SlideLayoutAdapters.bindHidden(this.layout, false);
        }
        if ((dirtyFlags & 0x41L) != 0L) {
            BasePresentationLayout.bindOverlayDrawable(this.layout, borderDrawable);
            backgroundView.setVisibility(backgroundVisibility);
        }
        if (borderColorDirty != 0L) {
            BasePresentationLayout.bindBlockNumber(this.layout, borderColor);
        }
        if (workspaceDirty != 0L) {
            BasePresentationLayout.bindWorkspace(this.layout, workspace);
        }
        if (componentsDirty != 0L) {
            // The third argument is true here, while the inside-cover binding passes false. scale
            // and strokeWidth go in as the last two arguments.
            BlockSlidePresentationLayout.bindComponents(this.layout, components, true, scaleValue, strokeWidthValue);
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
            // Replaces any pending per-variable bits. This is harmless because every mask in
            // executeBindings() includes 0x40.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Each branch stores the value with an unchecked cast, sets its bit, notifies the id and
        // schedules a rebind. An id outside the six handled here returns false.
        if (16 == variableId) {
            editable = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(16);
            requestRebind();
        }
        else if (6 == variableId) {
            borderColor = (Integer) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        }
        else if (22 == variableId) {
            strokeWidth = (Integer) variable;
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(22);
            requestRebind();
        }
        else if (2 == variableId) {
            scale = (Float) variable;
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(2);
            requestRebind();
        }
        else if (38 == variableId) {
            workspace = (PrintboxWorkspace.Workspace) variable;
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(38);
            requestRebind();
        }
        else {
            if (33 != variableId) {
                return false;
            }
            slide = (Slide) variable;
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        return true;
    }
}
