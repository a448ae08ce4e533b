/*
 * Binds one slide card made of the slide's presentation, two checkable toggles and an icon, and
 * routes their clicks to a book-editor callback object. setVariable stores values and sets dirty
 * bits, and a LiveData for the delete state is observed as local field 0. executeBindings applies
 * only the steps whose mask matches the bits taken for that pass. Click listeners are attached
 * only on a full invalidation, and each click reads the current bookEditorViewModel and slide, so
 * replacing them later needs no rewiring.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.ixritra.android.R;
import com.ixritra.android.data.model.DesignServicePageAttributes;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout;

import editor.layout.SlideComponentsLayout;

import app.util2.ImageLoader;

import callback.AlbumClickHandler;

/**
 * Binds one slide card. The four AlbumClickHandler instances call back into _internalCallbackOnClick with their
 * source id.
 */
public final class SlideItemBinding extends SlideEditorBinding implements AlbumClickHandler.AlbumClickListener {

    /**
     * Bits are 0x1 show-delete LiveData changed, 0x2 viewModelCallback, 0x4 showAdd, 0x8
     * bookEditorViewModel, 0x20 slide and 0x40 everything. The initial -1 is replaced by 0x40 in
     * the constructor.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final AlbumClickHandler removeCallback;
    @NonNull
    public final AlbumClickHandler starToggleCallback;
    @NonNull
    public final AlbumClickHandler coverToggleCallback;
    @NonNull
    public final AlbumClickHandler selectCallback;

    public SlideItemBinding(@NonNull View view, @NonNull DataBindingComponent bindingComponent) {
        // Five slots: 0 is the CardView root, 1 the presentation layout, 2 and 3 the checkable
        // views, and 4 the icon.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, null, null));
    }

    private SlideItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (com.ixritra.android.widgets.CheckableViewWithText) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.ixritra.android.widgets.CheckableViewWithText) bindings[3]
            , (com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout) bindings[1]
        );
        this.checkableLeft.setTag(null);
        this.iconView.setTag(null);
        this.checkableRight.setTag(null);
        ((CardView) bindings[0]).setTag(null);
        this.designServiceLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // listeners
        this.removeCallback = new AlbumClickHandler(this, 4);
        this.starToggleCallback = new AlbumClickHandler(this, 2);
        this.coverToggleCallback = new AlbumClickHandler(this, 3);
        this.selectCallback = new AlbumClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // localize variables for thread safety
        final BookEditorListAdapter.BookEditorCallbacks bookEditorViewModel = this.bookEditorViewModel;
        final Slide slide = this.slide;

        // Each branch needs a callback object, a slide and a position LiveData; if any of them is
        // null, the click is ignored. The position passed is the LiveData's current value cast to
        // Integer, not unboxed, so it can itself be null.
        if (sourceId == 1) {
            if (bookEditorViewModel != null && slide != null) {
                LiveData slideLivePosition = slide.getLiveDataPosition();
                if (slideLivePosition != null) {
                    bookEditorViewModel.onSlideClicked((Integer) slideLivePosition.getValue());
                }
            }
        }
        else if (sourceId == 2) {
            if (bookEditorViewModel != null && slide != null) {
                LiveData slideLivePosition = slide.getLiveDataPosition();
                if (slideLivePosition != null) {
                    bookEditorViewModel.onSlideActionSelected((Integer) slideLivePosition.getValue());
                }
            }
        }
        else if (sourceId == 3) {
            if (bookEditorViewModel != null && slide != null) {
                LiveData slideLivePosition = slide.getLiveDataPosition();
                if (slideLivePosition != null) {
                    bookEditorViewModel.onSlideRemoved((Integer) slideLivePosition.getValue());
                }
            }
        }
        else if (sourceId == 4) {
            if (bookEditorViewModel != null && slide != null) {
                LiveData slideLivePosition = slide.getLiveDataPosition();
                if (slideLivePosition != null) {
                    bookEditorViewModel.onSlideSelected((Integer) slideLivePosition.getValue());
                }
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        SlideComponentsLayout.EditorLayoutCallback viewModelCallback = this.viewModelCallback;
        Boolean showAdd = this.showAdd;
        Slide slide = this.slide;
        // safeUnbox maps a null showAdd to false. When 0x44 is clear the value is not used,
        // because the only reader sits behind the same mask.
        boolean showAddValue = (dirtyFlags & 0x44L) != 0 ? ViewDataBinding.safeUnbox(showAdd) : false;
        boolean viewModelShowDelete = false;
        boolean presentationLayoutSlideDesignServicePageAttributeSTAR = false;
        boolean presentationLayoutSlideDesignServicePageAttributeCOVER = false;

        // Runs for a show-delete change, a new slide or a full pass.
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.lifecycle.LiveData<Boolean> slideLiveDataShowDelete = null;
            if (slide != null) {
                slideLiveDataShowDelete = slide.getLiveDataShowDelete();
            }
            // Re-registering local field 0 moves the observer to the current slide's LiveData, or
            // drops it when there is none, so a previous slide's updates stop marking this card
            // dirty.
            updateLiveDataRegistration(0, slideLiveDataShowDelete);
            viewModelShowDelete = ViewDataBinding.safeUnbox((slideLiveDataShowDelete != null) ? slideLiveDataShowDelete.getValue() : null);

            // Page attributes are read only for a new slide or a full pass. For example, flags of
            // 0x1 pass the 0x61 test but fail 0x60, so only the delete state is reapplied and
            // bindSlide is not called again.
            if ((dirtyFlags & 0x60L) != 0) {
                DesignServicePageAttributes slideDesignServicePageAttribute = null;
                if (slide != null) {
                    slideDesignServicePageAttribute = slide.getDesignServicePageAttribute();
                }
                presentationLayoutSlideDesignServicePageAttributeSTAR = slideDesignServicePageAttribute == DesignServicePageAttributes.STAR;
                presentationLayoutSlideDesignServicePageAttributeCOVER = slideDesignServicePageAttribute == DesignServicePageAttributes.COVER;
            }
        }

        // checkableLeft is wired to source id 2, iconView to id 4 through ImageLoader,
        // checkableRight to id 3 and the presentation layout to id 1.
        if ((dirtyFlags & 0x40L) != 0) {
                this.checkableLeft.setOnClickListener(this.starToggleCallback);
                ImageLoader.setOnClickHandler(this.iconView, this.removeCallback);
                this.checkableRight.setOnClickListener(this.coverToggleCallback);
                this.designServiceLayout.setOnClickListener(this.selectCallback);
        }
        if ((dirtyFlags & 0x60L) != 0) {
                // checkableLeft reflects COVER and checkableRight reflects STAR. A slide with
                // neither attribute, or a null slide, unchecks both.
                this.checkableLeft.setChecked(presentationLayoutSlideDesignServicePageAttributeCOVER);
                this.checkableRight.setChecked(presentationLayoutSlideDesignServicePageAttributeSTAR);
                DesignServiceAdvancedEditorPresentationLayout.bindSlide(this.designServiceLayout, slide, false);
        }
        if ((dirtyFlags & 0x61L) != 0) {
                ImageLoader.setShowDeleteOnView(this.iconView, viewModelShowDelete);
        }
        if ((dirtyFlags & 0x42L) != 0) {
                BasePresentationLayout.setEditorLayoutCallbackOnView(this.designServiceLayout, viewModelCallback);
        }
        if ((dirtyFlags & 0x44L) != 0) {
                BasePresentationLayout.setShouldClickOnView(this.designServiceLayout, showAddValue);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the show-delete LiveData registered in executeBindings.
                // Returning true makes the library schedule a rebind.
                return onChangeShowDelete((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShowDelete(androidx.lifecycle.LiveData ShouldShowDeleteButton, int fieldId) {
        // field id 0 reports a change of the whole value
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (10 == variableId) {
            this.viewModelCallback = (editor.layout.SlideComponentsLayout.EditorLayoutCallback) variable;
            synchronized(this) {
                this.dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(10);
            requestRebind();
        }
        else if (26 == variableId) {
            this.showAdd = (java.lang.Boolean) variable;
            synchronized(this) {
                this.dirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(26);
            requestRebind();
        }
        else if (13 == variableId) {
            this.bookEditorViewModel = (BookEditorListAdapter.BookEditorCallbacks) variable;
            synchronized(this) {
                // No mask in executeBindings tests 0x8, so this schedules a pass that changes no
                // view; the object is read only when a click arrives.
                this.dirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(13);
            requestRebind();
        }
        else if (30 == variableId) {
            // Id 30 is cast and discarded but still reported as set.
            Boolean presentationLayout = (Boolean) variable;
        }
        else if (33 == variableId) {
            this.slide = (Slide) variable;
            synchronized(this) {
                this.dirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(33);
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
