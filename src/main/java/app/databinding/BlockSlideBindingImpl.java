/*
 * Pushes up to ten bound values onto a block slide's presentation layout. Each setVariable call
 * stores one value, sets its own dirty bit (1 through 512) and requests a rebind. executeBindings
 * takes a snapshot of the bits and clears them under a lock, then calls the static bind adapters
 * only for the groups whose bits are set. Bit 1024 stands for "everything": invalidateAll sets it
 * from the constructor, so the first pass pushes every value plus the constant primary and
 * secondary flags. Slide, scale and placeholder share one components call.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

import java.util.List;

public final class BlockSlideBindingImpl extends BlockSlideBinding2 {

    /**
     * Maps layout view ids to slots in the bindings array. Slots 0 and 1 are not in this map: the
     * constructor takes them as the root container and the presentation layout, and clears their
     * tags.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces this with 1024 before
     * any pass runs.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.innerSlideContainer, 2);
        sViewsWithIds.put(R.id.blockSlideLeftPageNumberTextView, 3);
        sViewsWithIds.put(R.id.blockSlideRightPageNumberTextView, 4);
    }

    public BlockSlideBindingImpl(View view, DataBindingComponent bindingComponent) {
        // Five slots, 0 to 4, match the highest slot in sViewsWithIds plus one.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    private BlockSlideBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot order matters here: 3 and 4 are the page number texts, 2 is the inner container, 0
        // the root and 1 the block layout. Both text arguments share one type, so swapping them
        // would still compile.
        super(bindingComponent, view, (TextView) bindings[3], (TextView) bindings[4], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[0], (BlockSlidePresentationLayout) bindings[1]);
        this.rightContainer.setTag(null);
        this.blockLayout.setTag(null);
        // Registers this binding on the root view so the data binding library can find it again
        // from the view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the same lock that setVariable uses means a value set during
        // this pass marks a new bit for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SlideComponentsLayout.EditorLayoutCallback editorLayoutCallback = this.editorLayoutCallback;
        Integer pageIndex = this.pageIndex;
        Drawable drawable = this.backgroundDrawable;
        Boolean showBackground = this.showBackground;
        Integer componentPlaceholder = this.componentPlaceholder;
        Float scale = this.scale;
        BaseSlideLayout.SlideLayoutCallback slideLayoutCallback = this.slideListener;
        Boolean isLocked = this.isLocked;
        PrintboxWorkspace.Workspace workspace = this.workspace;
        Slide slide = this.slide;
        // Each mask ORs a variable's bit with 1024, so a full invalidation passes every test. For
        // example, 1026 = 1024 + 2 selects pageIndex.
        long callbackDirty = 1025 & dirtyFlags;
        long pageIndexDirty = dirtyFlags & 1026;
        long drawableDirty = dirtyFlags & 1028;
        long showBackgroundDirty = dirtyFlags & 1032;
        // safeUnbox turns a null Boolean into false, so a cleared showBackground hides the
        // background rather than throwing.
        boolean showBackgroundValue = showBackgroundDirty != 0 ? ViewDataBinding.safeUnbox(showBackground) : false;
        // 1584 = 1024 + 512 + 32 + 16 (slide, scale, placeholder). A change to any one of them
        // re-sends all three through a single bindComponents call.
        long componentsDirty = dirtyFlags & 1584;
        int placeholderValue;
        float scaleValue;
        List components;
        PrintboxSlideBackground background;
        if (componentsDirty != 0) {
            // A null Integer or Float unboxes to 0, so an unset scale reaches bindComponents as
            // 0.0f.
            placeholderValue = ViewDataBinding.safeUnbox(componentPlaceholder);
            scaleValue = ViewDataBinding.safeUnbox(scale);
            components = slide != null ? slide.getComponents() : null;
            // 1536 = 1024 + 512. The background is read only when the slide changed. On a
            // scale-only change it stays null, but the check at 91 uses the same mask, so that
            // null is never bound.
            background = ((dirtyFlags & 1536) != 0 && slide != null) ? slide.getBackground() : null;
        } else {
            scaleValue = 0.0f;
            background = null;
            components = null;
            placeholderValue = 0;
        }
        long listenerDirty = dirtyFlags & 1088;
        long lockedDirty = dirtyFlags & 1152;
        boolean lockedValue = lockedDirty != 0 ? ViewDataBinding.safeUnbox(isLocked) : false;
        long workspaceDirty = dirtyFlags & 1280;
        if ((dirtyFlags & 1536) != 0) {
            BasePresentationLayout.bindSlideBackground(this.blockLayout, background);
        }
        if (callbackDirty != 0) {
            BasePresentationLayout.bindEditorLayoutCallback(this.blockLayout, editorLayoutCallback);
        }
        if (drawableDirty != 0) {
            BasePresentationLayout.bindBackgroundDrawable(this.blockLayout, drawable);
        }
        // These two flags are constants, so they are sent only on a full invalidation, never on a
        // single-variable change.
        if ((dirtyFlags & 1024) != 0) {
            BasePresentationLayout.bindPrimaryFlag(this.blockLayout, true);
            BasePresentationLayout.bindSecondaryFlag(this.blockLayout, true);
        }
        if (lockedDirty != 0) {
            BasePresentationLayout.bindLocked(this.blockLayout, lockedValue);
        }
        if (listenerDirty != 0) {
            BasePresentationLayout.bindSlideLayoutCallback(this.blockLayout, slideLayoutCallback);
        }
        if (pageIndexDirty != 0) {
            BasePresentationLayout.bindPageIndex(this.blockLayout, pageIndex);
        }
        if (showBackgroundDirty != 0) {
            BasePresentationLayout.bindShowBackground(this.blockLayout, showBackgroundValue);
        }
        if (workspaceDirty != 0) {
            BasePresentationLayout.bindWorkspace(this.blockLayout, workspace);
        }
        if (componentsDirty != 0) {
            BlockSlidePresentationLayout.bindComponents(this.blockLayout, components, false, scaleValue, placeholderValue);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. That is enough because every mask in executeBindings
            // includes 1024.
            this.mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are registered, so values change only through setVariable.
        return false;
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (10 == i) {
            this.editorLayoutCallback = (SlideComponentsLayout.EditorLayoutCallback) obj;
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            notifyPropertyChanged(10);
            requestRebind();
            return true;
        } else if (6 == i) {
            this.pageIndex = (Integer) obj;
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            notifyPropertyChanged(6);
            requestRebind();
            return true;
        } else if (11 == i) {
            this.backgroundDrawable = (Drawable) obj;
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            notifyPropertyChanged(11);
            requestRebind();
            return true;
        } else if (18 == i) {
            this.showBackground = (Boolean) obj;
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            notifyPropertyChanged(18);
            requestRebind();
            return true;
        } else if (22 == i) {
            this.componentPlaceholder = (Integer) obj;
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            notifyPropertyChanged(22);
            requestRebind();
            return true;
        } else if (2 == i) {
            this.scale = (Float) obj;
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            notifyPropertyChanged(2);
            requestRebind();
            return true;
        } else if (34 == i) {
            this.slideListener = (BaseSlideLayout.SlideLayoutCallback) obj;
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            notifyPropertyChanged(34);
            requestRebind();
            return true;
        } else if (27 == i) {
            this.isLocked = (Boolean) obj;
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            notifyPropertyChanged(27);
            requestRebind();
            return true;
        } else if (38 == i) {
            this.workspace = (PrintboxWorkspace.Workspace) obj;
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            notifyPropertyChanged(38);
            requestRebind();
            return true;
        } else if (33 != i) {
            return false;
        } else {
            this.slide = (Slide) obj;
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            notifyPropertyChanged(33);
            requestRebind();
            return true;
        }
    }
}
