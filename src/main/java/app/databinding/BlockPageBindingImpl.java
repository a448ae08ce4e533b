/*
 * Concrete binding for a block page that records changed variables as bits in dirtyFlags and
 * applies only the matching steps on the next executeBindings. setVariable sets bit 1 for the
 * placeholder and bit 2 for the page, while invalidateAll sets bit 4. Each pass copies and clears
 * the bits under the lock before reading the variables. A page change rebuilds the layout's only
 * child as a fresh PageLayout built from the layout's current settings.
 */
package app.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Page;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.simplebook.BlockPagePresentationLayout;

import editor.layout.SlideComponentsLayout;

import pages.PageLayout;

public final class BlockPageBindingImpl extends BlockPageBinding {
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 4, a
     * value that makes the first executeBindings run all three steps.
     */
    public long dirtyFlags = -1L;

    static {
        viewsWithIds.put(R.id.simpleBookContainterLayoutPicker, 2);
    }

    public BlockPageBindingImpl(View view, DataBindingComponent bindingComponent) {
        // Three slots are mapped: the container goes to index 2 through viewsWithIds, and the
        // constructor reads index 0 as the root and index 1 as the page layout.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, viewsWithIds));
    }

    private BlockPageBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (BlockPagePresentationLayout) bindings[1], (RelativeLayout) bindings[2]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.pageLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized (this) {
            // Copying and clearing under the lock means a variable set during this pass raises a
            // fresh bit for the next pass instead of being lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Integer placeholder = this.placeholder;
        Page page = this.page;
        long pageFlags = flags & 6;
        // Mask 5 is bits 1 and 4, a new placeholder or a full invalidate, so after setVariable for
        // the placeholder alone (flags 1) only this step runs.
        if ((flags & 5) != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.pageLayout, placeholder);
        }
        // Only a full invalidate turns the selector on, so later variable changes never touch it.
        if ((flags & 4) != 0) {
            BasePresentationLayout layout = this.pageLayout;
            layout.setLayoutSelector(true);
        }
        // Mask 6 is bits 2 and 4, a new page or a full invalidate. This step runs after the
        // placeholder and selector steps, so any value those steps store on the layout is in place
        // when the getters below read it.
        if (pageFlags != 0) {
            BlockPagePresentationLayout view = this.pageLayout;
            // Clearing every child first leaves the layout holding only the PageLayout added at
            // the end.
            view.removeAllViews();
            Context context = view.getContext();
            SlideComponentsLayout.EditorLayoutCallback editorLayoutCallback = view.getEditorLayoutCallback();
            int componentPlaceholder = view.getComponentPlaceholder();
            boolean shouldShowPlusIconWithPlaceholder = view.getShouldShowPlusIconWithPlaceholder();
            boolean layoutSelector = view.getLayoutSelector();
            boolean shouldClick = view.getShouldClick();
            boolean showDelete = view.getShowDelete();
            view.setPageLayout(new PageLayout(context, editorLayoutCallback, componentPlaceholder, shouldShowPlusIconWithPlaceholder, layoutSelector, shouldClick, showDelete, page));
            view.addView(view.getPageLayout());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are registered by this binding, so every change report is declined.
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Id 6 is the placeholder and id 21 is the page. Any other id returns false and leaves
        // state untouched.
        if (6 == i) {
            this.placeholder = (Integer) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else {
            if (21 != i) {
                return false;
            }
            this.page = (Page) obj;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(21);
            requestRebind();
        }
        return true;
    }
}
