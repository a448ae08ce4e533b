/*
 * Binds a cover slide presentation layout to nine variables by tracking which ones changed in a
 * bit mask. setVariable stores a value, sets its bit and requests a rebind. executeBindings then
 * takes and clears the mask under the lock and pushes only the affected values to the layout. Bit
 * 512 marks a full rebind, set by invalidateAll, and every mask tested in executeBindings includes
 * it. The two page number text views are only located through the ID map here and receive no bound
 * values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import androidx.core.content.ContextCompat;
import editor.layout.SlideComponentsLayout;

import java.util.List;

public final class CoverPageNumberBinding extends CoverSlideBinding2 {
    /**
     * Maps the two page number text view IDs to slots 2 and 3 of the array that mapBindings fills.
     * Slots 0 and 1 hold the container and the presentation layout that the constructor untags.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits 1 to 256 mark, in order, spine, presentationStyle, slideIndex, slideLayoutState,
     * isSelected, isEditable, pageIndex, workspace and slide, and 512 marks everything. Starting
     * at -1 keeps hasPendingBindings true, though the constructor resets the mask to 512 through
     * invalidateAll.
     */
    public long dirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(R.id.coverSlideLeftPageNumberTextView, 2);
        sparseIntArray.put(R.id.coverSlideRightPageNumberTextView, 3);
    }

    public CoverPageNumberBinding(View view, DataBindingComponent bindingComponent) {
        // The 4 is the size of the view array that the private constructor unpacks.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, sViewsWithIds));
    }

    private CoverPageNumberBinding(View view, DataBindingComponent bindingComponent, Object[] objects) {
        super(bindingComponent, view, (TextView) objects[2], (TextView) objects[3], (RelativeLayout) objects[0], (CoverSlidePresentationLayout) objects[1]);
        // Clears the tags that mapBindings located these views by. The root view instead gets this
        // binding under R.id.dataBinding, where the library looks it up.
        this.slideContainer.setTag(null);
        this.coverSlidePresentationLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Queues the first full bind, so the fixed foreground, click and plus icon settings are
        // applied even if no variable is ever set.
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
            this.dirtyFlags = 512;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are registered, so a change inside a bound object never marks this
        // binding dirty; only setVariable and invalidateAll do.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long j;
        List<Component> list;
        PrintboxSlideBackground printboxSlideBackground;
        int i;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Spine spine = this.spine;
        SlideComponentsLayout.EditorLayoutCallback presentationStyle = this.presentationStyle;
        Integer slideIndex = this.slideIndex;
        BaseSlideLayout.SlideLayoutCallback slideLayoutState = this.slideLayoutState;
        Boolean isSelected = this.isSelected;
        Boolean isEditable = this.isEditable;
        Integer pageIndex = this.pageIndex;
        PrintboxWorkspace.Workspace workspace = this.workspace;
        Slide slide = this.slide;
        // 833 is 512 | 256 | 64 | 1: a change to slide, pageIndex or spine needs the component
        // list and page index for populateCoverSlide. safeUnbox turns a null pageIndex into 0.
        if ((j & 833) != 0) {
            i = ViewDataBinding.safeUnbox(pageIndex);
            list = slide != null ? slide.getComponents() : null;
            // The background is read only when the slide itself (256) changed or on a full rebind,
            // the only cases where it is applied.
            if ((j & 768) != 0 && slide != null) {
                printboxSlideBackground = slide.getBackground();
            } else {
                printboxSlideBackground = null;
            }
        } else {
            i = 0;
            printboxSlideBackground = null;
            list = null;
        }
        // Example: after setVariable(18, true) the mask is 16. Only this value and the 528 branch
        // are computed, and since 16 & 833 is 0 the components are not touched.
        boolean selected = (j & 528) != 0 ? ViewDataBinding.safeUnbox(isSelected) : false;
        boolean editable = (j & 544) != 0 ? ViewDataBinding.safeUnbox(isEditable) : false;
        if ((j & 768) != 0) {
            BasePresentationLayout.setSlideBackgroundOnView(this.coverSlidePresentationLayout, printboxSlideBackground);
        }
        if ((j & 514) != 0) {
            BasePresentationLayout.setEditorLayoutCallbackOnView(this.coverSlidePresentationLayout, presentationStyle);
        }
        // Fixed configuration applied only on a full rebind: the hardcover foreground drawable,
        // clicks enabled and the plus icon shown.
        if ((j & 512) != 0) {
            CoverSlidePresentationLayout coverSlidePresentationLayout = this.coverSlidePresentationLayout;
            coverSlidePresentationLayout.setForeground(ContextCompat.getDrawable(coverSlidePresentationLayout.getContext(), R.drawable.bg_hardcover_cover_page));
            BasePresentationLayout.setShouldClickOnView(this.coverSlidePresentationLayout, true);
            BasePresentationLayout.setShouldShowPlusIconOnView(this.coverSlidePresentationLayout, true);
        }
        if ((j & 544) != 0) {
            BasePresentationLayout.setEditableOnView(this.coverSlidePresentationLayout, editable);
        }
        if ((j & 520) != 0) {
            BasePresentationLayout.setSlideListenerOnView(this.coverSlidePresentationLayout, slideLayoutState);
        }
        if ((j & 516) != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.coverSlidePresentationLayout, slideIndex);
        }
        if ((j & 528) != 0) {
            BasePresentationLayout.setActiveOnView(this.coverSlidePresentationLayout, selected);
        }
        if ((j & 640) != 0) {
            BasePresentationLayout.setWorkspaceOnView(this.coverSlidePresentationLayout, workspace);
        }
        // Repopulates the cover from the slide's components, the spine and the page index, with a
        // null slide giving a null list. This binding passes false where CoverSlideImageBinding
        // passes true.
        if ((j & 833) != 0) {
            CoverSlidePresentationLayout.populateCoverSlide(this.coverSlidePresentationLayout, list, false, spine, i);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, Object obj) {
        // Each known ID stores the value, sets its own bit under the lock, notifies property
        // listeners and requests a rebind. A value of the wrong type throws ClassCastException at
        // the cast, and an unknown ID returns false with nothing changed.
        if (35 == i) {
            this.spine = (Spine) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(35);
            requestRebind();
        } else if (10 == i) {
            this.presentationStyle = (SlideComponentsLayout.EditorLayoutCallback) obj;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(10);
            requestRebind();
        } else if (6 == i) {
            this.slideIndex = (Integer) obj;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (34 == i) {
            this.slideLayoutState = (BaseSlideLayout.SlideLayoutCallback) obj;
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            notifyPropertyChanged(34);
            requestRebind();
        } else if (18 == i) {
            this.isSelected = (Boolean) obj;
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            notifyPropertyChanged(18);
            requestRebind();
        } else if (27 == i) {
            this.isEditable = (Boolean) obj;
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            notifyPropertyChanged(27);
            requestRebind();
        } else if (22 == i) {
            this.pageIndex = (Integer) obj;
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            notifyPropertyChanged(22);
            requestRebind();
        } else if (38 == i) {
            this.workspace = (PrintboxWorkspace.Workspace) obj;
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            notifyPropertyChanged(38);
            requestRebind();
        } else if (33 != i) {
            return false;
        } else {
            this.slide = (Slide) obj;
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        return true;
    }
}
