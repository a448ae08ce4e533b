/*
 * Binds a cover slide's variables to its presentation layout through dirty bits. setVariable
 * stores a value, sets that variable's bit and requests a rebind. executeBindings takes and clears
 * the bits under the lock, then calls only the static view setters whose masks overlap them. Bit
 * 0x800, set by invalidateAll, is in every mask, so a full pass applies everything plus the
 * one-time foreground and click listener. Taps on the cover reach _internalCallbackOnClick, which
 * hands the slide's current position to the editor callback.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.ixritra.android.R;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.data.model.Spine;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.advbook.CoverSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import callback.AlbumClickHandler;
import editor.layout.SlideComponentsLayout;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Passes itself to AlbumClickHandler as the AlbumClickListener, and its _internalCallbackOnClick
 * handles the cover taps.
 */
public final class CoverSlideBindingImpl extends CoverSlideBinding implements AlbumClickHandler.AlbumClickListener {

    /**
     * Places the two page-number TextViews at slots 2 and 3 of the array mapBindings fills; the
     * private constructor reads slot 0 as the root RelativeLayout and slot 1 as the presentation
     * layout.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    @Nullable
    public final AlbumClickHandler coverClickListener;

    /**
     * Holds one bit per variable, 0x1 through 0x400 in setVariable order, plus 0x800 for a full
     * rebind. It starts at all ones, and the constructor's invalidateAll then replaces that with
     * 0x800.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.textviewPageNumberLeft, 2);
        viewIdMap.put(R.id.textviewPageNumberRight, 3);
    }

    public CoverSlideBindingImpl(@Nullable View _root, @NonNull DataBindingComponent _bindingComponent) {
        // Asks mapBindings for a four-slot array of this layout's views, which the private
        // constructor unpacks.
        this(_root, _bindingComponent, ViewDataBinding.mapBindings(_bindingComponent, _root, 4, null, viewIdMap));
    }

    private CoverSlideBindingImpl(View _root, DataBindingComponent _bindingComponent, Object[] bindings) {
        super(_bindingComponent, _root, (CoverSlidePresentationLayout) bindings[1]);
        TextView pageNumberLeft = (TextView) bindings[2];
        TextView pageNumberRight = (TextView) bindings[3];
        ((RelativeLayout) bindings[0]).setTag(null);
        this.layout.setTag(null);
        // Tags the root with this binding under R.id.dataBinding, so the binding can be found
        // again from its root view.
        _root.setTag(R.id.dataBinding, this);

        // Created before invalidateAll(), so it already exists when the 0x800 pass attaches it as the cover
        // click listener.
        coverClickListener = new AlbumClickHandler(this, 1);

        invalidateAll();
    }

    /**
     * Ignores actionCode, so any code the handler sends is treated as a tap on the cover. It reads
     * mEditorCallback and mSlide at tap time, so the newest values apply without a rebind. If
     * either is null, or the slide has no position LiveData, the tap is dropped.
     */
    @Override
    public final void _internalCallbackOnClick(int actionCode) {
        BookEditorListAdapter.BookEditorCallbacks editorCallback = mEditorCallback;
        Slide slide = mSlide;

        boolean safe = editorCallback != null && slide != null;

        if(safe) {
            LiveData<Integer> liveDataPosition = slide.getLiveDataPosition();
            if(liveDataPosition != null) {
                // getValue() can be null while the LiveData holds no value yet, and that value is
                // passed on unchanged.
                Integer cellPosition = liveDataPosition.getValue();
                editorCallback.onSlideClicked(cellPosition);
            }
        }
    }

    /**
     * Runs in two phases: it first works out which guards are set and unboxes the values they
     * need, then calls each view setter whose guard is set, with populateCoverSlide last.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int slideIndex;
        Integer slideIndex1;
        List components;
        PrintboxSlideBackground slideBackground;
        Boolean isEditable, isActive, isHighlighted;
        boolean isEditableBool, isActiveBool, isHighlightedBool;
        SlideComponentsLayout.EditorLayoutCallback backgroundListener;
        BaseSlideLayout.SlideLayoutCallback slideListener;
        PrintboxWorkspace.Workspace workspace;
        Slide slide;
        Spine spine;
        Integer pageIndex;

        // read/initialize
        synchronized(this) {
            // Reading and clearing happen in one locked step, so a setVariable that lands during
            // this pass sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Copies the fields into locals once, and every later step uses these copies even if a
        // setter runs in the meantime.
        backgroundListener = mBackgroundListener;
        spine = mSpine;
        pageIndex = mPageIndex;
        isHighlighted = mIsHighlighted;
        isActive = mIsActive;
        slideIndex1 = mSlideIndex;
        slideListener = mSlideListener;
        isEditable = mIsEditable;
        workspace = mWorkspace;
        slide = mSlide;

        // Each mask is 0x800 plus the bits of the variables that feed one setter. For example,
        // 0xc22 is 0x800 plus slide 0x400, slideIndex 0x20 and spine 0x2. editorCallbackFlags
        // 0x801 covers only backgroundListener.
        final long populateFlags = 0xc22L;
        final long editorCallbackFlags = 0x801L;
        final long backgroundFlags = 0xc00L;
        final long setClickFlags = 0x804L;
        final long shouldClickFlags = 0x808L;
        final long setActiveFlags = 0x810L;
        final long slideListenerFlags = 0x880L;
        final long setEditableFlags = 0x900L;
        final long workspaceFlags = 0xa00L;

        boolean safePopulate = (dirtyFlags & populateFlags) != 0L;
        boolean safeBackground = (dirtyFlags & backgroundFlags) != 0L;
        if(safePopulate) {
            // safeUnbox turns a null index into 0, and the same goes for null Booleans below,
            // which become false.
            slideIndex = ViewDataBinding.safeUnbox(slideIndex1);

            components = slide != null ? slide.getComponents() : null;

            // The background is read only when the slide changed or everything is dirty. Example:
            // setting only slideIndex to 3 leaves dirty at 0x20, so populate runs with index 3
            // while safeBackground is false and the background setter is skipped.
            slideBackground = safeBackground ? slide != null ? slide.getBackground() : null : null;
        }
        else {
            slideIndex = 0;
            components = null;
            slideBackground = null;
        }

        boolean safeSetClick = (dirtyFlags & setClickFlags) != 0L;
        boolean safeShouldClick = (dirtyFlags & shouldClickFlags) != 0L;
        if (safeShouldClick) {
            isHighlightedBool = ViewDataBinding.safeUnbox(isHighlighted);
        }
        else {
            isHighlightedBool = false;
        }

        boolean safeSetActive = (dirtyFlags & setActiveFlags) != 0L;
        if (safeSetActive) {
            isActiveBool = ViewDataBinding.safeUnbox(isActive);
        }
        else {
            isActiveBool = false;
        }
        boolean safeSlideListener = (dirtyFlags & slideListenerFlags) != 0L;

        boolean safeEditorCallback = (dirtyFlags & editorCallbackFlags) != 0L;

        boolean safeSetEditable = (dirtyFlags & setEditableFlags) != 0L;
        if(safeSetEditable) {
            // safe set "isEditable" call
            isEditableBool = ViewDataBinding.safeUnbox(isEditable);
        }
        else {
            isEditableBool = false;
        }

        boolean safeWorkspace = (dirtyFlags & workspaceFlags) != 0L;

        // workflow
        if (safeSetClick) {
            // Applies pageIndex, bit 0x4, through setClickFlags.
            BasePresentationLayout.setComponentPlaceholderOnView(this.layout, pageIndex);
        }

        // Runs only on a full pass, because none of the plus icon, the hardcover foreground and
        // the click listener depends on a variable.
        if ((dirtyFlags & 0x800L) != 0L) {
            BasePresentationLayout.setShouldShowPlusIconOnView(this.layout, true);

            // Cover page foreground drawable and the click listener for taps on the cover.
            Drawable cover
                    = ContextCompat.getDrawable(this.layout.getContext(),
                        R.drawable.bg_hardcover_cover_page);
            this.layout.setForeground(cover);
            this.layout.setOnClickListener(coverClickListener);
        }

        if (safeSetEditable) {
            BasePresentationLayout.setEditableOnView(this.layout, isEditableBool);
        }

        if (safeShouldClick) {
            BasePresentationLayout.setShouldClickOnView(this.layout, isHighlightedBool);
        }

        if (safeSetActive) {
            BasePresentationLayout.setActiveOnView(this.layout, isActiveBool);
        }

        if (safeBackground) {
            BasePresentationLayout.setSlideBackgroundOnView(this.layout, slideBackground);
        }

        if (safeWorkspace) {
            BasePresentationLayout.setWorkspaceOnView(this.layout, workspace);
        }

        if (safeEditorCallback) {
            // Applies backgroundListener (bit 0x1) despite the mask's name; the editor callback is
            // read only by the click handler.
            BasePresentationLayout.setEditorLayoutCallbackOnView(this.layout, backgroundListener);
        }

        if (safeSlideListener) {
            BasePresentationLayout.setSlideListenerOnView(this.layout, slideListener);
        }

        if(safePopulate) {
            // Runs after the other setters with a constant false third argument, the current spine
            // and the unboxed index; components is null when no slide is set.
            CoverSlidePresentationLayout.populateCoverSlide(this.layout, components,
                            false, spine, slideIndex);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit still awaits a executeBindings() pass.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. Because 0x800 is in every mask, the next executeBindings() reapplies
            // every variable.
            dirtyFlags = 2048L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int _code, int localId, Object _obj) {
        // Returns false because this binding observes no fields, so no field change ever triggers
        // a rebind here.
        return false;
    }

    /**
     * Each known code stores its value, ORs in that variable's bit under the lock, notifies
     * observers and requests a rebind. Unknown codes return false and change nothing. Passing an
     * object of the wrong type for a code throws ClassCastException at the cast.
     */
    @Override
    public final boolean setVariable(int _code, @Nullable Object _obj) {
        Spine spine;
        Integer pageIndex;
        Boolean isHighlighted, isActive, isEditable;
        Integer slideIndex;

        if (10 == _code) {
            SlideComponentsLayout.EditorLayoutCallback listener =
                    (SlideComponentsLayout.EditorLayoutCallback) _obj;
            this.mBackgroundListener = listener;
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(10);
            requestRebind();
        } else if (35 == _code) {
            spine = (Spine) _obj;
            this.mSpine = spine;

            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(35);
            requestRebind();
        } else if (6 == _code) {
            pageIndex = (Integer) _obj;

            this.mPageIndex = pageIndex;
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (26 == _code) {
            isHighlighted = (Boolean) _obj;

            this.mIsHighlighted = isHighlighted;
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(26);
            requestRebind();
        } else if (18 == _code) {
            isActive = (Boolean) _obj;

            this.mIsActive = isActive;
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(18);
            requestRebind();
        } else if (22 == _code) {
            slideIndex = (Integer) _obj;

            this.mSlideIndex = slideIndex;
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(22);
            requestRebind();
        } else if (13 == _code) {
            BookEditorListAdapter.BookEditorCallbacks callbacks
                    = (BookEditorListAdapter.BookEditorCallbacks) _obj;
            // Bit 0x40 is in none of executeBindings' masks, so this value takes effect only
            // through the next tap.
            this.mEditorCallback = callbacks;

            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(13);
            requestRebind();
        } else if (34 == _code) {
            BaseSlideLayout.SlideLayoutCallback slideLayoutCallback
                    = (BaseSlideLayout.SlideLayoutCallback) _obj;
            this.mSlideListener = slideLayoutCallback;
            synchronized(this) {
                dirtyFlags |= 0x80L;
            }
            notifyPropertyChanged(34);
            requestRebind();
        } else if (27 == _code) {
            isEditable = (Boolean) _obj;

            this.mIsEditable = isEditable;
            synchronized(this) {
                dirtyFlags |= 0x100L;
            }
            notifyPropertyChanged(27);
            requestRebind();
        } else if (38 == _code) {
            PrintboxWorkspace.Workspace workspace
                    = (PrintboxWorkspace.Workspace) _obj;
            this.mWorkspace = workspace;
            synchronized(this) {
                dirtyFlags |= 0x200L;
            }
            notifyPropertyChanged(38);
            requestRebind();
        } else if (33 == _code) {
            // A new slide sets 0x400, which drives both populateCoverSlide and the background
            // setter.
            this.mSlide = (Slide) _obj;
            synchronized(this) {
                dirtyFlags |= 0x400L;
            }
            notifyPropertyChanged(33);
            requestRebind();
        } else {
            return false;
        }
        return true;
    }
}
