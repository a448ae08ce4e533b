/*
 * Concrete binding for one editor slide cell. Dirty bits: 1 slide's show-delete LiveData, 2
 * handler, 4 frame, 8 editable, 16 pageIndex, 32 enabled, 64 visibleFlag, 128 slideIndex, 256
 * scale, 512 viewModel, 1024 skin, 2048 workspace, 4096 slide, 8192 full invalidation. setVariable
 * sets a bit and requests a rebind. executeBindings clears the bits and runs only the steps whose
 * masks overlap them. Taps and long presses come back through _internalCallbackOnClick, which
 * reads viewModel and slide at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.util2.ImageLoader;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Frame;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Skin;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.QuantityView;
import com.ixritra.android.widgets.editor.FramePresentationLayout;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;

import callback.AlbumClickHandler;
import editor.layout.SlideComponentsLayout;

import java.util.List;

public final class SlideEditorBindingImpl extends AbstractSlideBinding implements AlbumClickHandler.AlbumClickListener {
    /**
     * Only quantityView is found by id, into slot 4; the other four views fill slots 0 to 3.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Built once in the constructor and attached to imageView during a full-invalidation pass.
     */
    public final AlbumClickHandler backgroundLongClickListener;
    public long dirtyFlags;
    /**
     * Built once and set as slidePresentation's click listener during a full-invalidation pass.
     */
    public final AlbumClickHandler pageClickListener;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(R.id.quantityView, 4);
    }

    public SlideEditorBindingImpl(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, VIEWS_WITH_IDS));
    }

    private SlideEditorBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot order: 0 is the root, 1 the presentation, 2 the image, 3 the frame layer and 4 the
        // quantity view.
        super(bindingComponent, view, (ImageView) bindings[2], (FramePresentationLayout) bindings[3], (QuantityView) bindings[4], (ConstraintLayout) bindings[0], (MultiSlidePrintPresentationLayout) bindings[1]);
        this.dirtyFlags = -1;
        this.imageView.setTag(null);
        this.frameLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.slidePresentation.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Source ids 1 and 2 select the branch taken in _internalCallbackOnClick.
        this.pageClickListener = new AlbumClickHandler(this, 1);
        this.backgroundLongClickListener = new AlbumClickHandler(this, 2);
        // Called last, once both handlers exist, because the pass it schedules attaches them; it
        // replaces the -1 flags with 8192.
        invalidateAll();
    }

    @Override
    public void _internalCallbackOnClick(int sourceId) {
        if (sourceId != 1) {
            if (sourceId == 2) {
                BookEditorListAdapter.BookEditorCallbacks bookEditorCallbacks = this.viewModel;
                Slide slide = this.slide;
                // Nothing is reported while viewModel or slide is unset, or while the slide has no
                // position LiveData; the position's current value is passed as it stands.
                if ((bookEditorCallbacks != null) && (slide != null)) {
                    LiveData<Integer> liveDataPosition = slide.getLiveDataPosition();
                    if (liveDataPosition != null) {
                        bookEditorCallbacks.onSlideLongClick(liveDataPosition.getValue());
                    }
                }
            }
            return;
        }
        BookEditorListAdapter.BookEditorCallbacks bookEditorCallbacks = this.viewModel;
        Slide slide = this.slide;
        // Same guard as the long-press branch, but reports a tap.
        if ((bookEditorCallbacks != null) && (slide != null)) {
            LiveData<Integer> liveDataPosition = slide.getLiveDataPosition();
            if (liveDataPosition != null) {
                bookEditorCallbacks.onSlideClick(liveDataPosition.getValue());
            }
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SlideComponentsLayout.EditorLayoutCallback handler = this.handler;
        Frame frame = this.frame;
        Boolean editable = this.editable;
        Integer pageIndex = this.pageIndex;
        Boolean enabled = this.enabled;
        Boolean visibleFlag = this.visibleFlag;
        Integer slideIndex = this.slideIndex;
        Float scale = this.scale;
        Skin skin = this.skin;
        PrintboxWorkspace.Workspace workspace = this.workspace;
        Slide slide = this.slide;
        // Every mask includes 0x2000, so invalidateAll refreshes every group. viewModel's bit 512
        // is in no mask because it is only read in _internalCallbackOnClick.
        long handlerDirty = dirty & 0x2002L;
        // For example, setting scale alone gives dirty 256. Since 256 & 0x318c is non-zero, the
        // values below are unboxed and bindSlides runs, while every other binding step is skipped.
        long slidesDirty = dirty & 0x318cL;
        boolean editableValue;
        int slideIndexValue;
        float scaleValue;
        if (slidesDirty != 0L) {
            // safeUnbox turns a null into false, 0 or 0f, so variables that were never set still
            // bind.
            editableValue = ViewDataBinding.safeUnbox(editable);
            slideIndexValue = ViewDataBinding.safeUnbox(slideIndex);
            scaleValue = ViewDataBinding.safeUnbox(scale);
        } else {
            // These defaults are never passed on, because bindSlides runs only when slidesDirty is
            // set.
            scaleValue = 0.0f;
            slideIndexValue = 0;
            editableValue = false;
        }
        long pageIndexDirty = dirty & 0x2010L;
        long enabledDirty = dirty & 0x2020L;
        // enabledValue is used only under the same mask, so the false default is never applied.
        boolean enabledValue = enabledDirty != 0L ? ViewDataBinding.safeUnbox(enabled) : false;
        long visibleDirty = dirty & 0x2040L;
        boolean visibleValue;
        if (visibleDirty != 0L) {
            visibleValue = ViewDataBinding.safeUnbox(visibleFlag);
        } else {
            visibleValue = false;
        }
        long skinDirty = dirty & 0x2400L;
        // The frame layer depends on both frame and workspace, so a change to either (4 or 2048)
        // rebinds it.
        long frameDirty = dirty & 0x2804L;
        PrintboxSlideBackground noBackground = null;
        List components = null;
        boolean showDelete;
        PrintboxSlideBackground background;
        // 0x318d is slidesDirty plus the LiveData bit 1, so this block runs whenever anything read
        // from slide may have changed.
        if ((dirty & 0x318dL) != 0L) {
            if ((dirty & 0x3001L) != 0L) {
                androidx.lifecycle.LiveData<Boolean> liveDataShowDelete;
                if (slide != null) {
                    liveDataShowDelete = slide.getLiveDataShowDelete();
                } else {
                    liveDataShowDelete = null;
                }
                // Re-points observer slot 0 at the current slide's show-delete LiveData, or drops
                // it when slide is null; its changes come back through onFieldChange as bit 1.
                updateLiveDataRegistration(0, liveDataShowDelete);
                // A null LiveData or a null value unboxes to false.
                showDelete = ViewDataBinding.safeUnbox(liveDataShowDelete != null ? liveDataShowDelete.getValue() : null);
            } else {
                showDelete = false;
            }
            // Components are fetched only when bindSlides will run; with bit 1 alone they stay
            // null and are not used.
            components = slidesDirty != 0L && slide != null ? slide.getComponents() : null;
            // The background is read only when the slide itself changed or on a full invalidation;
            // otherwise it stays null and the background step is skipped.
            background = (dirty & 0x3000L) != 0L && slide != null ? slide.getBackground() : noBackground;
        } else {
            showDelete = false;
            background = null;
        }
        // Steps that depend on no variable run only when invalidateAll has set 0x2000, as in the
        // first pass after construction.
        if ((dirty & 0x2000L) != 0L) {
            ImageLoader.bindLongClick(this.imageView, this.backgroundLongClickListener);
            View presentation = this.slidePresentation;
            presentation.setForeground(androidx.appcompat.content.res.AppCompatResources.getDrawable(presentation.getContext(), R.drawable.bg_background_simplebook));
            BasePresentationLayout.bindPlaceholder(this.slidePresentation, false);
            BasePresentationLayout.bindInteractive(this.slidePresentation, true);
            this.slidePresentation.setOnClickListener(this.pageClickListener);
        }
        if ((dirty & 0x3001L) != 0L) {
            // Only this step reacts to bit 1, so a show-delete change alone updates just the
            // image's visibility.
            ImageLoader.bindVisible(this.imageView, showDelete);
        }
        if (frameDirty != 0L) {
            // frame and workspace are passed exactly as set, including null.
            FramePresentationLayout.bindFrame(this.frameLayout, frame, false, workspace);
        }
        if ((dirty & 0x2800L) != 0L) {
            BasePresentationLayout.bindWorkspace(this.slidePresentation, workspace);
        }
        if ((dirty & 0x3000L) != 0L) {
            BasePresentationLayout.bindBackground(this.slidePresentation, background);
        }
        if (pageIndexDirty != 0L) {
            BasePresentationLayout.bindPageIndex(this.slidePresentation, pageIndex);
        }
        if (handlerDirty != 0L) {
            BasePresentationLayout.bindHandler(this.slidePresentation, handler);
        }
        if (enabledDirty != 0L) {
            BasePresentationLayout.bindEnabled(this.slidePresentation, enabledValue);
        }
        if (skinDirty != 0L) {
            BasePresentationLayout presentation = this.slidePresentation;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(presentation, "view");
            presentation.setSkin(skin);
        }
        if (visibleDirty != 0L) {
            BasePresentationLayout.bindVisibleFlag(this.slidePresentation, visibleValue);
        }
        if (slidesDirty != 0L) {
            // This call takes the components, scale, slide index, frame and editable values
            // together, which is why slidesDirty covers the bits of slide, scale, slideIndex,
            // frame and editable.
            MultiSlidePrintPresentationLayout.bindSlides(this.slidePresentation, components, false, scaleValue, slideIndexValue, false, frame, editableValue, false);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8192;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        if (localFieldId != 0) {
            return false;
        }
        // fails fast when the observed field is not the expected live data type
        androidx.lifecycle.LiveData<?> liveData = (androidx.lifecycle.LiveData<?>) object;
        // Only a whole-value change of the show-delete LiveData (field id 0) sets bit 1; returning
        // true makes the base class request a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Each branch stores the cast value, sets that variable's bit, notifies under the same id
        // and requests a rebind; a value of the wrong type throws a ClassCastException.
        if (10 == variableId) {
            this.handler = (SlideComponentsLayout.EditorLayoutCallback) value;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(10);
            requestRebind();
        } else if (12 == variableId) {
            this.frame = (Frame) value;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            notifyPropertyChanged(12);
            requestRebind();
        } else if (25 == variableId) {
            this.editable = (Boolean) value;
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            notifyPropertyChanged(25);
            requestRebind();
        } else if (6 == variableId) {
            this.pageIndex = (Integer) value;
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (26 == variableId) {
            this.enabled = (Boolean) value;
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            notifyPropertyChanged(26);
            requestRebind();
        } else if (18 == variableId) {
            this.visibleFlag = (Boolean) value;
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            notifyPropertyChanged(18);
            requestRebind();
        } else if (22 == variableId) {
            this.slideIndex = (Integer) value;
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            notifyPropertyChanged(22);
            requestRebind();
        } else if (2 == variableId) {
            this.scale = (Float) value;
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            notifyPropertyChanged(2);
            requestRebind();
        } else if (13 == variableId) {
            this.viewModel = (BookEditorListAdapter.BookEditorCallbacks) value;
            synchronized (this) {
                this.dirtyFlags |= 512;
            }
            notifyPropertyChanged(13);
            requestRebind();
        } else if (32 == variableId) {
            this.skin = (Skin) value;
            synchronized (this) {
                this.dirtyFlags |= 1024;
            }
            notifyPropertyChanged(32);
            requestRebind();
        } else if (38 == variableId) {
            this.workspace = (PrintboxWorkspace.Workspace) value;
            synchronized (this) {
                this.dirtyFlags |= 2048;
            }
            notifyPropertyChanged(38);
            requestRebind();
        } else if (33 != variableId) {
            return false;
        } else {
            this.slide = (Slide) value;
            synchronized (this) {
                this.dirtyFlags |= 4096;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        return true;
    }
}
