/*
 * Binds a layout-picker cell. The title shows the slide's aspect-ratio name, and the presentation
 * layout is rebuilt around a new component row whenever the slide changes. setVariable records the
 * layout index (bit 1) or the slide (bit 2) and requests a rebind. invalidateAll sets bit 4, which
 * both masks in executeBindings include, so the constructor triggers one full pass.
 * executeBindings takes and clears the flags under the lock, then applies only the parts whose
 * masks overlap them.
 */
package app.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.ProductAspectRatioAttribute;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.ds.DesignServicePresentationLayout;

import app.components.ComponentRowView;
import editor.layout.SlideComponentsLayout.EditorLayoutCallback;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

public final class DesignServiceLayoutBinding extends SlideTitleBinding {

    /**
     * Ids of the spacer, guideline, container and selection-image views, which have no binding
     * expression, mapped to slots 3 to 7 of the eight-slot array that mapBindings fills.
     */
    public static final SparseIntArray viewsWithIds;
    public final DesignServicePresentationLayout designServiceLayout;
    // Bit set of bindings that still have to be evaluated.
    public long dirtyFlags;

    static {
        SparseIntArray ds = new SparseIntArray();
        viewsWithIds = ds;
        ds.put(R.id.topSpaceViewLayoutPicker, 3);
        ds.put(R.id.verticalGuideline, 4);
        ds.put(R.id.containterLayoutPicker, 5);
        ds.put(R.id.selectionImageViewLayoutPicker, 6);
        ds.put(R.id.bottomSpaceViewLayoutPicker, 7);
    }

    public DesignServiceLayoutBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, viewsWithIds));
    }

    private DesignServiceLayoutBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots 0 to 2 hold the bound root, title and presentation layout. The constructor clears
        // their tags and tags the root with this binding.
        super(bindingComponent, view, (TextView) bindings[2]);
        View bottomSpaceView = (View) bindings[7];
        ConstraintLayout containerLayout = (ConstraintLayout) bindings[5];
        ImageView selectionImageView = (ImageView) bindings[6];
        View topSpaceView = (View) bindings[3];
        Guideline verticalGuideline = (Guideline) bindings[4];
        this.dirtyFlags = -1L;
        this.titleText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        DesignServicePresentationLayout presentationLayout = (DesignServicePresentationLayout) bindings[1];
        this.designServiceLayout = presentationLayout;
        presentationLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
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
    public final boolean setVariable(int variableId, Object value) {
        // Variable 6 stores layoutIndex, which executeBindings passes to the layout as its
        // component placeholder; variable 33 stores the slide; any other id returns false.
        if (6 == variableId) {
            this.layoutIndex = (Integer) value;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (33 != variableId) {
            return false;
        } else {
            this.slide = (Slide) value;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Integer layoutIndex = this.layoutIndex;
        Slide slide = this.slide;
        // Example: setVariable(6, 2) sets bit 1. Since 1 & 5 is nonzero and 1 & 6 is zero, only
        // the placeholder becomes 2 and the row is not rebuilt.
        long layoutIndexDirty = dirty & 5;
        long slideDirty = dirty & 6;
        String aspectRatioName = null;
        if (slideDirty != 0) {
            ProductAspectRatioAttribute productAspectRatioAttribute = null;
            if (slide != null) {
                productAspectRatioAttribute = slide.getProductAspectRatioAttribute();
            }
            if (productAspectRatioAttribute != null) {
                aspectRatioName = productAspectRatioAttribute.getName();
            }
        }
        if (slideDirty != 0) {
            TextViewBindingAdapter.setText(this.titleText, aspectRatioName);
            DesignServicePresentationLayout layout = this.designServiceLayout;
            // Views from earlier passes are removed before the new slide is set, so each pass
            // leaves at most one component row in the layout.
            layout.removeAllViews();
            layout.setSlide(slide);
            // The selector flag is set before the row is built, because the row reads it back from
            // the layout.
            layout.setLayoutSelector(true);
            Context context = layout.getContext();
            // The row is only built when a slide is set, since getComponents() needs one.
            if (slide != null) {
                List<Component> components = slide.getComponents();
                boolean selectable = layout.getLayoutSelector();
                // These settings are read from the layout as they stand. On a full pass, the click
                // and placeholder adapters below run only after the row has been built.
                boolean shouldClick = layout.getShouldClick();
                EditorLayoutCallback editorLayoutCallback = layout.getEditorLayoutCallback();
                int componentPlaceholder = layout.getComponentPlaceholder();
                boolean shouldShowPlusIconWithPlaceholder = layout.getShouldShowPlusIconWithPlaceholder();
                layout.setDesignServiceLayout(new ComponentRowView(context, components, selectable, shouldClick, editorLayoutCallback,
                        componentPlaceholder, shouldShowPlusIconWithPlaceholder));
                layout.addView(layout.getDesignServiceLayout());
            }
        }
        // Bit 4 is set only by invalidateAll, so clicks are switched off once per full pass.
        if ((dirty & 4) != 0) {
            BasePresentationLayout.setShouldClickOnView(this.designServiceLayout, false);
        }
        if (layoutIndexDirty != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.designServiceLayout, layoutIndex);
        }
    }
}
