/*
 * Binds a layout that holds one editor image view. Its only effect is to switch that view to
 * fit-center scaling on each full rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.R;
import com.ixritra.android.widgets.editor.EditorImageView;

public final class ImageEditorBinding extends EditorImageBinding {
    /**
     * Bit 2 is the full rebind that invalidateAll sets; no variable sets a bit.
     */
    public long dirtyFlags = -1L;

    public ImageEditorBinding(View view, DataBindingComponent bindingComponent) {
        // Two slots: the root linear layout at 0 and the editor image view at 1.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 2, null, null));
    }

    private ImageEditorBinding(View view, DataBindingComponent bindingComponent, Object[] objects) {
        super(bindingComponent, view, (EditorImageView) objects[1]);
        ((LinearLayout) objects[0]).setTag(null);
        this.editorImageView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Queues the first bind, and hasPendingBindings reports true until it runs.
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
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs only on a full rebind, so a pass with an empty mask changes nothing.
        if ((j & 2) != 0) {
            EditorImageView editorImageView = this.editorImageView;
            editorImageView.setShouldFitCenter(true);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, Object obj) {
        // Any other ID returns false. Accepting 14 neither marks a bit nor requests a rebind.
        if (14 != i) {
            return false;
        }
        // The variable is not bound to any view; only its type is checked.
        Integer value = (Integer) obj;
        return true;
    }
}
