/*
 * Binds the values of the inside-cover slide into blockSlideLayout. setVariable() stores each
 * value, sets its dirty bit and requests a rebind. executeBindings() later sends only the changed
 * values on through static binding adapters. mDirtyFlags is the state the two share, and it is
 * read and cleared under the instance lock. The constructor calls mapBindings() before
 * invalidateAll(), so the first pass has every view in place and applies every value together with
 * the fixed page-number and inside-cover settings.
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
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;
import editor.layout.SlideComponentsLayout;
import com.ixritra.android.widgets.editor.layout.EditableSlideLayout;
import com.ixritra.android.widgets.editor.layout.SlideLayoutAdapters;

import java.util.List;

/**
 * Binds the inside-cover slide. Bits 0x1 to 0x800 of mDirtyFlags track the twelve variables in the
 * order setVariable() assigns them, and 0x1000 is the full-rebind bit that every mask in executeBindings() also tests.
 */
public final class InsideCoverPageNumberBinding extends BlockSlideBindingBase  {

    /**
     * Puts the two page-number TextView ids at slots 2 and 3 of the array that mapBindings()
     * fills. The root layout and the block layout take slots 0 and 1, as cast in the private
     * constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.insideCoverSlideLeftPageNumberTextView, 2);
        sViewsWithIds.put(R.id.insideCoverSlideRightPageNumberTextView, 3);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll() then narrows it to the full-rebind bit
     * alone.
     */
    public long mDirtyFlags = -1L;

    public InsideCoverPageNumberBinding(View root,  DataBindingComponent bindingComponent) {
        // 4 is the size of the bindings array, which covers slots 0 to 3, the indices the private
        // constructor casts.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private InsideCoverPageNumberBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Hands the page-number text views, the root ConstraintLayout and the block layout to
        // BlockSlideBindingBase. The rootLayout and blockSlideLayout fields used below come from
        // there.
        super(bindingComponent, root, (TextView) bindings[2], (TextView) bindings[3], (ConstraintLayout) bindings[0], (BlockSlidePresentationLayout) bindings[1]);
        rootLayout.setTag(null);
        blockSlideLayout.setTag(null);
        // The root view is tagged with this binding under R.id.dataBinding, so the binding stays
        // attached to its view.
        root.setTag(R.id.dataBinding, this);
        // Runs last so that the first pass sees a fully built object. It sets only the full-rebind
        // bit and schedules a pass.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags as one step under the lock. If a setVariable() call lands
        // after this block, it sets its bit again and causes another pass, so the change is not
        // lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Fields are copied to locals once, so the whole pass works from one consistent set of
        // values.
        final SlideComponentsLayout.EditorLayoutCallback pageState = this.pageState;
        final Integer blockNumber = this.blockNumber;
        final Drawable overlayDrawable = this.overlayDrawable;
        final Boolean isLocked = this.isLocked;
        final Integer spineWidth = this.spineWidth;
        final Boolean isVisible = this.isVisible;
        final Float zoomLevel = this.zoomLevel;
        final Boolean isSelected = this.isSelected;
        final BaseSlideLayout.SlideLayoutCallback slideSettings = this.slideSettings;
        final Boolean isHidden = this.isHidden;
        final PrintboxWorkspace.Workspace workspace = this.workspace;
        final Slide slide = this.slide;

        // Each mask combines the variable's own bit with 0x1000, the full-rebind bit
        long pageStateDirty = dirtyFlags & 0x1001L;
        long blockNumberDirty = dirtyFlags & 0x1002L;
        long overlayDrawableDirty = dirtyFlags & 0x1004L;
        long isLockedDirty = dirtyFlags & 0x1008L;
        // safeUnbox turns a null Boolean into false, so an unset isLocked is bound as unlocked.
        boolean isLockedValue = isLockedDirty != 0L ? ViewDataBinding.safeUnbox(isLocked) : false;
        // 0x1850 is the full-rebind bit plus slide (0x800), zoomLevel (0x40) and spineWidth
        // (0x10). A change to any of the three sends the components again with all three current
        // values.
        long componentsDirty = dirtyFlags & 0x1850L;
        float zoomLevelValue;
        PrintboxSlideBackground slideBackground;
        List<Component> components;
        int spineWidthValue;
        if (componentsDirty != 0L) {
            // A null spineWidth unboxes to 0 and a null zoomLevel to 0.0.
            spineWidthValue = ViewDataBinding.safeUnbox(spineWidth);
            zoomLevelValue = ViewDataBinding.safeUnbox(zoomLevel);
            components = slide != null ? slide.getComponents() : null;
            // The background is read only when the slide or a full rebind is pending (0x1800). A
            // zoom or spine change alone does not fetch it.
            slideBackground = (dirtyFlags & 0x1800L) != 0L && slide != null ? slide.getBackground() : null;
        } else {
            // These defaults go unused, because the components call below runs only when
            // componentsDirty is set.
            zoomLevelValue = 0.0F;
            slideBackground = null;
            components = null;
            spineWidthValue = 0;
        }
        long isVisibleDirty = dirtyFlags & 0x1020L;
        boolean isVisibleValue = isVisibleDirty != 0L ? ViewDataBinding.safeUnbox(isVisible) : false;
        long isSelectedDirty = dirtyFlags & 0x1080L;
        boolean isSelectedValue;
        boolean isNotSelectedValue;
        if (isSelectedDirty != 0L) {
            isSelectedValue = ViewDataBinding.safeUnbox(isSelected);
            // This is derived from the unboxed value, so a null isSelected gives selected false
            // and not-selected true.
            isNotSelectedValue = ViewDataBinding.safeUnbox(!isSelectedValue);
        } else {
            isSelectedValue = false;
            isNotSelectedValue = false;
        }
        long slideSettingsDirty = dirtyFlags & 0x1100L;
        long isHiddenDirty = dirtyFlags & 0x1200L;
        boolean isHiddenValue = isHiddenDirty != 0L ? ViewDataBinding.safeUnbox(isHidden) : false;
        long workspaceDirty = dirtyFlags & 0x1400L;

        // The background is bound again on a slide change or a full rebind. A null slide passes a
        // null background to the adapter.
        if ((dirtyFlags & 0x1800L) != 0L) {
            BasePresentationLayout.bindBackground(blockSlideLayout, slideBackground);
        }
        if (pageStateDirty != 0L) {
            BasePresentationLayout.bindEditorLayoutCallback(blockSlideLayout, pageState);
        }
        if (overlayDrawableDirty != 0L) {
            BasePresentationLayout.bindOverlayDrawable(blockSlideLayout, overlayDrawable);
        }
        if (isSelectedDirty != 0L) {
            // The two selection flags are always sent together, and always as opposites.
            EditableSlideLayout.bindNotSelected(blockSlideLayout, isNotSelectedValue);
            EditableSlideLayout.bindSelected(blockSlideLayout, isSelectedValue);
        }
        // These are fixed settings with no variable behind them, so they are sent only on a full
        // rebind.
        if ((dirtyFlags & 0x1000L) != 0L) {
            BasePresentationLayout.bindShowPageNumbers(blockSlideLayout, true);
            BasePresentationLayout.bindInsideCover(blockSlideLayout, true);
        }
        if (isHiddenDirty != 0L) {
            SlideLayoutAdapters.bindHidden(blockSlideLayout, isHiddenValue);
        }
        if (isVisibleDirty != 0L) {
            // isVisible controls whether the not-editable text is shown. It does not set the
            // view's visibility.
            blockSlideLayout.setShouldShowNotEditableText(isVisibleValue);
        }
        if (slideSettingsDirty != 0L) {
            SlideLayoutAdapters.bindSlideLayoutCallback(blockSlideLayout, slideSettings);
        }
        if (blockNumberDirty != 0L) {
            BasePresentationLayout.bindBlockNumber(blockSlideLayout, blockNumber);
        }
        if (isLockedDirty != 0L) {
            EditableSlideLayout.bindLocked(blockSlideLayout, isLockedValue);
        }
        if (workspaceDirty != 0L) {
            BasePresentationLayout.bindWorkspace(blockSlideLayout, workspace);
        }
        if (componentsDirty != 0L) {
            // The third argument is false here, while SlideBlockSelectedBinding passes true.
            // zoomLevel and spineWidth go in as the last two arguments.
            BlockSlidePresentationLayout.bindComponents(blockSlideLayout, components, false, zoomLevelValue, spineWidthValue);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any dirty bit, the full-rebind bit included, is still waiting for
            // a pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 4096 is 0x1000, the full-rebind bit. It replaces any pending per-variable bits,
            // which is harmless because every mask also includes it.
            mDirtyFlags = 4096L  ;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Always returns false, so a change reported by an observed object never marks this
        // binding dirty.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        // Each branch stores the value with an unchecked cast, so a value of the wrong type throws
        // ClassCastException. The branch then sets that variable's bit, notifies listeners of the
        // id and schedules a rebind.
        if (10 == variableId) {
            pageState = (SlideComponentsLayout.EditorLayoutCallback) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(10);
            requestRebind();
        }
        else if (6 == variableId) {
            blockNumber = (Integer) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        }
        else if (11 == variableId) {
            overlayDrawable = (Drawable) variable;
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(11);
            requestRebind();
        }
        else if (18 == variableId) {
            isLocked = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(18);
            requestRebind();
        }
        else if (22 == variableId) {
            spineWidth = (Integer) variable;
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(22);
            requestRebind();
        }
        else if (28 == variableId) {
            isVisible = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(28);
            requestRebind();
        }
        else if (2 == variableId) {
            zoomLevel = (Float) variable;
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(2);
            requestRebind();
        }
        else if (15 == variableId) {
            isSelected = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            notifyPropertyChanged(15);
            requestRebind();
        }
        else if (34 == variableId) {
            slideSettings = (BaseSlideLayout.SlideLayoutCallback) variable;
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            notifyPropertyChanged(34);
            requestRebind();
        }
        else if (27 == variableId) {
            isHidden = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            notifyPropertyChanged(27);
            requestRebind();
        }
        else if (38 == variableId) {
            workspace = (PrintboxWorkspace.Workspace) variable;
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            notifyPropertyChanged(38);
            requestRebind();
        }
        else {
            // An id outside the twelve handled here returns false and leaves the flags untouched.
            if (33 != variableId) {
                return false;
            }
            slide = (Slide) variable;
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        return true;
    }
}
