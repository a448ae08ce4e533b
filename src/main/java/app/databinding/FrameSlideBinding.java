/*
 * Binds a framed multi-slide page. A frame layout draws the frame, and a multi-slide presentation
 * layout receives the workspace, background, placeholder, callbacks, skin, border and background
 * flags, and finally the slide's components. setVariable stores each of twelve variables in the
 * fields of SlideLayoutBinding2, sets that variable's own bit from 1 to 0x800 and requests a
 * rebind. invalidateAll sets 0x1000, which every mask includes. executeBindings takes and clears
 * the flags under the lock, reads all fields once and calls only the adapters whose masks overlap
 * the taken bits, configuring the components last.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Frame;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Skin;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.FramePresentationLayout;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout.EditorLayoutCallback;
import editor.layout.PresentationBindingAdapters;
import editor.layout.SlideBindingAdapters;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.List;

public final class FrameSlideBinding extends SlideLayoutBinding2 {

    // Bit set of bindings that still have to be evaluated.
    public long dirtyFlags;

    public FrameSlideBinding(View view, DataBindingComponent bindingComponent) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, null));
    }

    private FrameSlideBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        /* The bindings come from the constructor above, as super must be the first statement:
        // Three slots and no id map. All three views are bound.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 3, null, null);
        */
        super(bindingComponent, view, (FramePresentationLayout) bindings[2], (MultiSlidePrintPresentationLayout) bindings[1], (ConstraintLayout) bindings[0]);
        // This -1 is replaced by the invalidateAll() call at the end of the constructor.
        this.dirtyFlags = -1;
        // Slot 2 is the frame layout, slot 1 the multi-slide layout and slot 0 the root. Their
        // tags are cleared after mapping, and the root is tagged with this binding.
        this.frameLayout.setTag(null);
        this.multiSlideLayout.setTag(null);
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x1000 is included in every mask in executeBindings(), so it alone forces every binding to be
            // applied.
            this.dirtyFlags = 0x1000;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Each branch writes the field before setting its bit, so the pass that the requested
        // rebind runs sees the new value. An unknown id returns false and changes nothing.
        if (10 == variableId) {
            editorLayoutCallback = (EditorLayoutCallback) value;
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            notifyPropertyChanged(10);
            requestRebind();
        } else if (12 == variableId) {
            frame = (Frame) value;
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            notifyPropertyChanged(12);
            requestRebind();
        } else if (6 == variableId) {
            componentPlaceholder = (Integer) value;
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (18 == variableId) {
            showBackground = (Boolean) value;
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            notifyPropertyChanged(18);
            requestRebind();
        } else if (22 == variableId) {
            slideIndex = (Integer) value;
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(22);
            requestRebind();
        } else if (2 == variableId) {
            scale = (Float) value;
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(2);
            requestRebind();
        } else if (34 == variableId) {
            slideListener = (BaseSlideLayout.SlideLayoutCallback) value;
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(34);
            requestRebind();
        } else if (27 == variableId) {
            showBorder = (Boolean) value;
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            notifyPropertyChanged(27);
            requestRebind();
        } else if (32 == variableId) {
            skin = (Skin) value;
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            notifyPropertyChanged(32);
            requestRebind();
        } else if (38 == variableId) {
            workspace = (PrintboxWorkspace.Workspace) value;
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            notifyPropertyChanged(38);
            requestRebind();
        } else if (33 == variableId) {
            slide = (Slide) value;
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            notifyPropertyChanged(33);
            requestRebind();
        } else {
            if (17 != variableId) {
                return false;
            }
            isLocked = (Boolean) value;
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            notifyPropertyChanged(17);
            requestRebind();
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditorLayoutCallback editorLayoutCallback = this.editorLayoutCallback;
        Frame frame = this.frame;
        Integer componentPlaceholder = this.componentPlaceholder;
        Boolean showBackground = this.showBackground;
        Integer slideIndex = this.slideIndex;
        Float scale = this.scale;
        BaseSlideLayout.SlideLayoutCallback slideListener = this.slideListener;
        Boolean showBorder = this.showBorder;
        Skin skin = this.skin;
        PrintboxWorkspace.Workspace workspace = this.workspace;
        Slide slide = this.slide;
        Boolean isLocked = this.isLocked;
        // Bits: 1 callback, 2 frame, 4 placeholder, 8 showBackground, 0x10 slideIndex, 0x20 scale,
        // 0x40 slideListener, 0x80 showBorder, 0x100 skin, 0x200 workspace, 0x400 slide, 0x800
        // isLocked, 0x1000 full pass.
        long callbackDirty = dirty & 0x1001L;
        long placeholderDirty = dirty & 0x1004L;
        long showBackgroundDirty = dirty & 0x1008L;
        boolean showBackgroundValue = showBackgroundDirty != 0 ? ViewDataBinding.safeUnbox(showBackground) : false;
        // 0x1c32 combines slide, isLocked, frame, scale, slideIndex and the full-pass bit, because
        // configureSlideLayout takes all of them at once. A change to any one of them recomputes
        // every input.
        long componentsDirty = dirty & 0x1c32L;
        List components = null;
        float scaleValue;
        PrintboxSlideBackground background;
        boolean locked;
        int index;
        if (componentsDirty != 0) {
            // safeUnbox gives 0, 0f or false for a null field. Example: setVariable(33, slide)
            // alone sets 0x400, which hits both 0x1c32 and 0x1400, so the background and
            // components are re-read and configureSlideLayout runs with whatever index, scale and
            // lock the fields hold.
            index = ViewDataBinding.safeUnbox(slideIndex);
            scaleValue = ViewDataBinding.safeUnbox(scale);
            locked = ViewDataBinding.safeUnbox(isLocked);
            components = slide != null ? slide.getComponents() : null;
            // The background is fetched only when the slide or a full pass is flagged, and it is
            // applied only under that same 0x1400 mask, so the null default here is never pushed.
            background = (dirty & 0x1400L) != 0 && slide != null ? slide.getBackground() : null;
        } else {
            scaleValue = 0.0F;
            index = 0;
            locked = false;
            background = null;
        }
        long slideListenerDirty = dirty & 0x1040L;
        long showBorderDirty = dirty & 0x1080L;
        boolean showBorderValue = showBorderDirty != 0 ? ViewDataBinding.safeUnbox(showBorder) : false;
        long skinDirty = dirty & 0x1100L;
        // The frame is rebound when either the frame or the workspace changes, because bindFrame
        // takes both.
        if ((dirty & 0x1202L) != 0) {
            FramePresentationLayout.bindFrame(this.frameLayout, frame, true, workspace);
        }
        if ((dirty & 0x1200L) != 0) {
            BasePresentationLayout.setWorkspaceOnView(this.multiSlideLayout, workspace);
        }
        if ((dirty & 0x1400L) != 0) {
            BasePresentationLayout.setSlideBackgroundOnView(this.multiSlideLayout, background);
        }
        if (placeholderDirty != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.multiSlideLayout, componentPlaceholder);
        }
        if (callbackDirty != 0) {
            BasePresentationLayout.setEditorLayoutCallbackOnView(this.multiSlideLayout, editorLayoutCallback);
        }
        // Bit 0x1000 comes only from invalidateAll, so the foreground drawable, click handling and
        // plus icon are set once per full pass and never by a single variable change.
        if ((dirty & 0x1000L) != 0) {
            View slideView = this.multiSlideLayout;
            slideView.setForeground(AppCompatResources.getDrawable(slideView.getContext(), R.drawable.bg_background_simplebook));
            BasePresentationLayout.setShouldClickOnView(this.multiSlideLayout, true);
            BasePresentationLayout.setShouldShowPlusIconOnView(this.multiSlideLayout, true);
        }
        if (showBorderDirty != 0) {
            SlideBindingAdapters.bindShowBorder(this.multiSlideLayout, showBorderValue);
        }
        if (skinDirty != 0) {
            BasePresentationLayout layout = this.multiSlideLayout;
            layout.setSkin(skin);
        }
        if (showBackgroundDirty != 0) {
            PresentationBindingAdapters.bindShowBackground(this.multiSlideLayout, showBackgroundValue);
        }
        if (slideListenerDirty != 0) {
            BasePresentationLayout.setSlideListenerOnView(this.multiSlideLayout, slideListener);
        }
        if (componentsDirty != 0) {
            // By the time this runs in a pass, the workspace, background, placeholder, callbacks,
            // skin and flags have already been applied.
            MultiSlidePrintPresentationLayout.configureSlideLayout(this.multiSlideLayout, components, false, scaleValue, index, true, frame, false, locked);
        }
    }
}
