/*
 * Pushes slide-editor variables onto one presentation layout, redoing only the steps whose inputs
 * changed. Each setVariable call for a bound variable stores the value, sets its own bit in
 * dirtyFlags and schedules a rebind. executeBindings takes and clears the flags under the lock,
 * then tests each step's mask, which pairs the variable's bit with the 0x200 bit set by
 * invalidateAll. A full pass therefore reapplies every value and also enables clicking on the
 * layout.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;
import com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout;

import editor.layout.SlideComponentsLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;

public final class SlideDetailBinding extends SlideEditorBinding2 {

    /**
     * Bits are 0x2 editor callback, 0x4 page number, 0x10 editor flag, 0x80 workspace, 0x100 slide
     * and 0x200 everything. The constructor's invalidateAll overwrites the initial -1 with 0x200.
     */
    public long dirtyFlags = -1;

    public SlideDetailBinding(View root, DataBindingComponent component) {
        // Two slots: 0 is the root ConstraintLayout and 1 is the presentation layout. No id table
        // is given.
        this(component, root, mapBindings(component, root, 2, null, null));

    }

    private SlideDetailBinding(DataBindingComponent bindingComponent, View root, Object[] objs) {
        super(bindingComponent, root, (com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout) objs[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) objs[0]
        );
        this.editorLayout.setTag(null);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter running during this pass sets a
            // fresh bit and gets its own rebind, rather than being lost.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Variables are read into locals once, so every step of this pass sees the same values.
        SlideComponentsLayout.EditorLayoutCallback editorCallback = this.editorCallback;
        Integer pageNumber = this.pageNumber;
        boolean editorValue = false;
        Boolean editor = this.editor;
        PrintboxWorkspace.Workspace workspace = this.workspace;
        Slide slide = this.slide;

        long editorCallbackFlags = 0x202L & flags;
        long pageNumberFlags = 0x204L & flags;
        // For example, after setVariable(18, null) the flags are 0x10, so editorFlags is 0x10 and
        // safeUnbox turns the null Boolean into false before it reaches setEditorOnView.
        long editorFlags = 0x210L & flags;
        if (editorFlags != 0) {
            editorValue = ViewDataBinding.safeUnbox(editor);
        }

        long workspaceFlags = 0x280L & flags;
        long slideFlags = 0x300L & flags;


        if (pageNumberFlags != 0) {
            com.ixritra.android.widgets.editor.base.BasePresentationLayout.setComponentPlaceholderOnView(this.editorLayout, pageNumber);
        }


        if (editorCallbackFlags != 0) {

            com.ixritra.android.widgets.editor.base.BasePresentationLayout.setEditorLayoutCallbackOnView(this.editorLayout, editorCallback);
        }
        if (editorFlags != 0) {

            BasePresentationLayout.setEditorOnView(this.editorLayout, editorValue);
        }
        // Only a full invalidation reaches this step, because no setter sets 0x200.
        if ((flags & 0x200L) != 0) {

            com.ixritra.android.widgets.editor.base.BasePresentationLayout.setShouldClickOnView(this.editorLayout, true);
        }
        if (workspaceFlags != 0) {

            com.ixritra.android.widgets.editor.base.BasePresentationLayout.setWorkspaceOnView(this.editorLayout, workspace);
        }
        if (slideFlags != 0) {

            DesignServiceAdvancedEditorPresentationLayout.bindSlide(this.editorLayout, slide, true);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Ids 2, 22 and 27 are cast and then dropped, and id 34 is stored without a dirty bit or
        // rebind, yet all four return true. A value of the wrong type throws ClassCastException at
        // its cast.
        if (2 == variableId) {

            Float bookRatio = (Float) variable;
        } else if (10 == variableId) {

            editorCallback = (SlideComponentsLayout.EditorLayoutCallback) variable;
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(10);
            requestRebind();
        } else if (6 == variableId) {

            // For example, setVariable(6, 3) leaves the flags at 0x4. The next pass computes 0x204
            // & 0x4 = 4 and calls only setComponentPlaceholderOnView, with 3.
            pageNumber = (Integer) variable;
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (34 == variableId) {

            slideLayoutListener = (BaseSlideLayout.SlideLayoutCallback) variable;
        } else if (18 == variableId) {

            editor = (Boolean) variable;
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(18);
            requestRebind();
        } else if (27 == variableId) {

            Boolean landScapePreview = (Boolean) variable;
        } else if (22 == variableId) {

            Integer orientation = (Integer) variable;
        } else if (38 == variableId) {

            workspace = (PrintboxWorkspace.Workspace) variable;
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            notifyPropertyChanged(38);
            requestRebind();
        } else if (33 == variableId) {

            slide = (Slide) variable;
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            notifyPropertyChanged(33);
            requestRebind();
        } else {
            // Unknown ids return false, telling the caller the variable is not handled by this
            // binding.
            return false;
        }
        return true;
    }

}
