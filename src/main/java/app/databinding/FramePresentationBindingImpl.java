/*
 * Pushes a slide's state and editor settings into the frame presentation views through Android
 * data binding. setVariable stores a value by id, marks one dirty bit and requests a rebind.
 * executeBindings then takes and clears the dirty mask and calls only the view setters whose mask
 * shares a bit with it. The slide's showDelete LiveData is observed as local field 0, so its
 * changes arrive through onFieldChange as dirty bit 1. Clicks on the slide layout and the image
 * view come back through _internalCallbackOnClick, which reports the slide's current position to
 * the presenter.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Frame;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Skin;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.FramePresentationLayout;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import callback.AlbumClickHandler;
import androidx.core.content.ContextCompat;
import editor.layout.SlideComponentsLayout;
import app.util2.ImageLoader;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FramePresentationBindingImpl extends FramePresentationBinding implements AlbumClickHandler.AlbumClickListener {

    /**
     * Maps the caption's id to slot 4 of the bindings array that mapBindings fills. The other four
     * slots are the views whose tags the constructor clears.
     */
    public static final SparseIntArray viewIdMap;
    public final AlbumClickHandler clickCallback;
    // One bit per bound variable that changed since the last executeBindings() pass.
    public long mDirtyFlags = -1;
    public final AlbumClickHandler touchCallback;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.captionTextView, 4);
    }

    public FramePresentationBindingImpl(View view, DataBindingComponent bindingComponent) {
        // 5 is the size of the bindings array. Slots 0 to 4 hold the root layout, the slide
        // layout, the image view, the frame layout and the caption, in the order the private
        // constructor casts them.
        this(view, bindingComponent, mapBindings(bindingComponent, view, 5, null, viewIdMap));
    }

    private FramePresentationBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (TextView) bindings[4], (ImageView) bindings[2], (FramePresentationLayout) bindings[3], (ConstraintLayout) bindings[0], (MultiSlidePrintPresentationLayout) bindings[1]);
        this.imageView.setTag(null);
        this.framePresentationLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.slidePresentationLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // The ids 1 and 2 are what _internalCallbackOnClick switches on. 1 is attached to the slide layout
        // and 2 to the image view.
        this.clickCallback = new AlbumClickHandler(this, 1);
        this.touchCallback = new AlbumClickHandler(this, 2);
        // Starts from a full rebind. invalidateAll replaces the initial -1 with bit 65536, and
        // every mask tested in executeBindings includes that bit.
        invalidateAll();
    }

    /**
     * Dispatches a click by callback id, and any id other than 1 or 2 is ignored. Both branches
     * need a presenter, a slide and that slide's position LiveData, so a click before mPresenter
     * or mSlide is set does nothing. The value passed on is the LiveData's current value, which
     * may itself be null.
     */
    @Override
    public final void _internalCallbackOnClick(int i) {
        BookEditorListAdapter.BookEditorCallbacks bookEditorCallbacks;
        LiveData liveDataPosition;
        if (i != 1) {
            if (i == 2) {
                // The presenter is read at click time rather than bound. Its dirty bit 512 is in
                // none of executeBindings' masks, so setting it affects only later clicks.
                bookEditorCallbacks = this.mPresenter;
                Slide slide = this.mSlide;
                if ((bookEditorCallbacks != null) && slide != null && (liveDataPosition = slide.getLiveDataPosition()) != null) {
                    bookEditorCallbacks.onSlideSelected((Integer) liveDataPosition.getValue());
                    return;
                }
                return;
            }
            return;
        }
        bookEditorCallbacks = this.mPresenter;
        Slide slide = this.mSlide;
        if (bookEditorCallbacks != null && slide != null && (liveDataPosition = slide.getLiveDataPosition()) != null) {
            bookEditorCallbacks.onSlideClicked((Integer) liveDataPosition.getValue());
        }
    }

    /**
     * Applies pending changes in one pass. Each mask is bit 65536 (full rebind) plus the bits of
     * the variables that a setter reads. For example, after setVariable(33, slide) alone, j is
     * 16384, which hits 115084, 115085, 81921 and 81920. So the components are reconfigured, the
     * showDelete LiveData is re-registered and the background is reapplied, while the workspace,
     * skin and listener setters are skipped.
     */
    @Override
    public final void executeBindings() {
        long j;
        boolean showDeleteValue;
        int positionValue;
        float scaleValue;
        boolean showFrameValue;
        boolean liveShowDelete;
        List components = null;
        PrintboxSlideBackground background;
        // The mask is read and zeroed under the lock, and the views are updated outside it. A
        // setVariable that lands during the pass sets its bit again and requests another rebind,
        // so its change is picked up.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so every setter in this pass sees the same
        // value even if a field is reassigned mid-pass.
        SlideComponentsLayout.EditorLayoutCallback listener = this.mListener;
        Frame frame = this.mFrame;
        Boolean showDelete = this.mShowDelete;
        Integer color = this.mColor;
        Boolean showBorder = this.mShowBorder;
        Boolean enabled = this.mEnabled;
        Integer position = this.mPosition;
        Float scale = this.mScale;
        BaseSlideLayout.SlideLayoutCallback slideListener = this.mSlideListener;
        Boolean showHighlight = this.mShowHighlight;
        Skin skin = this.mSkin;
        PrintboxWorkspace.Workspace workspace = this.mWorkspace;
        Slide slide = this.mSlide;
        Boolean showFrame = this.mShowFrame;
        // 115084 covers frame (4), showDelete (8), position (128), scale (256), slide (16384),
        // showFrame (32768) and full rebind (65536). These are exactly the inputs of
        // configureSlideLayout.
        if ((j & 115084) != 0) {
            showDeleteValue = ViewDataBinding.safeUnbox(showDelete);
            positionValue = ViewDataBinding.safeUnbox(position);
            scaleValue = ViewDataBinding.safeUnbox(scale);
            showFrameValue = ViewDataBinding.safeUnbox(showFrame);
        } else {
            showDeleteValue = false;
            positionValue = 0;
            scaleValue = 0.0f;
            showFrameValue = false;
        }
        boolean showBorderValue = false;
        // Masks 65568, 65600 and 67584 pair the full-rebind bit with showBorder (32), enabled (64)
        // and showHighlight (2048) respectively.
        if ((j & 65568) != 0) {
            showBorderValue = ViewDataBinding.safeUnbox(showBorder);
        }
        boolean enabledValue = false;
        if ((j & 65600) != 0) {
            enabledValue = ViewDataBinding.safeUnbox(enabled);
        }
        boolean showHighlightValue = false;
        if ((j & 67584) != 0) {
            showHighlightValue = ViewDataBinding.safeUnbox(showHighlight);
        }
        // 115085 is 115084 plus bit 1, the LiveData change bit. Entering this block for bit 1
        // alone fetches neither components nor background, because their guards leave bit 1 out.
        if ((j & 115085) != 0) {
            if ((j & 81921) != 0) {
                MutableLiveData<Boolean> liveDataShowDelete = null;
                if (slide != null) {
                    liveDataShowDelete = slide.getLiveDataShowDelete();
                }
                // Points local field 0 at the current slide's showDelete LiveData, or at null when
                // there is no slide. A null LiveData or a null value both give false for the image
                // view's visibility.
                updateLiveDataRegistration(0, liveDataShowDelete);
                liveShowDelete = ViewDataBinding.safeUnbox(liveDataShowDelete != null ? liveDataShowDelete.getValue() : null);
            } else {
                liveShowDelete = false;
            }
            if ((j & 115084) != 0 && slide != null) {
                components = slide.getComponents();
            }
            background = (j & 81920) != 0 && slide != null ? slide.getBackground() : null;
        } else {
            liveShowDelete = false;
            background = null;
        }
        // Bit 65536 is set only by invalidateAll. So the click listeners, the foreground drawable
        // and the plus-icon flag are applied once per full rebind, never on single-variable
        // updates.
        if ((65536 & j) != 0) {
            ImageLoader.setOnClick(this.imageView, this.touchCallback);
            MultiSlidePrintPresentationLayout multiSlidePrintPresentationLayout = this.slidePresentationLayout;
            multiSlidePrintPresentationLayout.setForeground(ContextCompat.getDrawable(multiSlidePrintPresentationLayout.getContext(), R.drawable.bg_background_simplebook));
            BasePresentationLayout.setShouldShowPlusIconOnView(this.slidePresentationLayout, true);
            this.slidePresentationLayout.setOnClickListener(this.clickCallback);
        }
        // 81921 fires on a full rebind, a new slide or a LiveData change. With j equal to 1, from
        // onFieldChange alone, this is the only view setter in the pass that runs.
        if ((81921 & j) != 0) {
            ImageLoader.setVisible(this.imageView, liveShowDelete);
        }
        // The frame layout is rebound when the frame (4) or the workspace (8192) changes. The
        // workspace also feeds the slide layout just below.
        if ((73732 & j) != 0) {
            FramePresentationLayout.bindFrame(this.framePresentationLayout, frame, false, workspace);
        }
        if ((73728 & j) != 0) {
            BasePresentationLayout.setWorkspaceOnView(this.slidePresentationLayout, workspace);
        }
        // background stays null whenever mSlide is null, so clearing the slide passes null here.
        if ((81920 & j) != 0) {
            BasePresentationLayout.setSlideBackgroundOnView(this.slidePresentationLayout, background);
        }
        if ((65552 & j) != 0) {
            BasePresentationLayout.setComponentPlaceholderOnView(this.slidePresentationLayout, color);
        }
        if ((65538 & j) != 0) {
            BasePresentationLayout.setEditorLayoutCallbackOnView(this.slidePresentationLayout, listener);
        }
        if ((66560 & j) != 0) {
            BasePresentationLayout.setSlideListenerOnView(this.slidePresentationLayout, slideListener);
        }
        if ((65568 & j) != 0) {
            BasePresentationLayout.setShouldClickOnView(this.slidePresentationLayout, showBorderValue);
        }
        if ((67584 & j) != 0) {
            BasePresentationLayout.setShowHighlightOnView(this.slidePresentationLayout, showHighlightValue);
        }
        // Bit 4096 marks the skin. It is set directly on the slide layout, which
        // checkNotNullParameter requires to be non-null.
        if ((69632 & j) != 0) {
            BasePresentationLayout basePresentationLayout = this.slidePresentationLayout;
            int defaultState = BasePresentationLayout.DEFAULT_STATE;
            Intrinsics.checkNotNullParameter(basePresentationLayout, "view");
            basePresentationLayout.setSkin(skin);
        }
        if ((65600 & j) != 0) {
            BasePresentationLayout.setEnabledOnView(this.slidePresentationLayout, enabledValue);
        }
        // components stays null when the slide is null, and frame may also be null. Both are
        // passed on as they are.
        if ((115084 & j) != 0) {
            MultiSlidePrintPresentationLayout.configureSlideLayout(this.slidePresentationLayout, components, false, scaleValue, positionValue, false, frame, showDeleteValue, showFrameValue);
        }
    }

    /**
     * Any nonzero bit counts as pending, including the presenter's 512, even though that bit
     * drives no view setter.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces rather than ORs the mask. Bit 65536 alone is enough because every test in
     * executeBindings includes it.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 65536;
        }
        requestRebind();
    }

    /**
     * Only local field 0, the showDelete LiveData registered in executeBindings, is handled. With
     * fieldId 0 it marks bit 1 and returns true; in every other case it returns false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        boolean changed = false;
        if (localFieldId != 0) {
            return false;
        }
        MutableLiveData mutableLiveData = (MutableLiveData) obj;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Each known id stores its value with an unchecked cast, so a value of the wrong type throws
     * ClassCastException. The case then marks that variable's own bit, notifies observers of the
     * id and requests a rebind; unknown ids return false. For example, setVariable(22, 3) sets
     * mPosition to 3 and bit 128, and the next pass reconfigures the slide layout through mask
     * 115084.
     */
    @Override
    public final boolean setVariable(int i, Object obj) {
        switch (i) {
            case 2:
                this.mScale = (Float) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 256;
                }
                notifyPropertyChanged(2);
                requestRebind();
                return true;
            case 6:
                this.mColor = (Integer) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                notifyPropertyChanged(6);
                requestRebind();
                return true;
            case 10:
                this.mListener = (SlideComponentsLayout.EditorLayoutCallback) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                notifyPropertyChanged(10);
                requestRebind();
                return true;
            case 12:
                this.mFrame = (Frame) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                notifyPropertyChanged(12);
                requestRebind();
                return true;
            case 13:
                this.mPresenter = (BookEditorListAdapter.BookEditorCallbacks) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 512;
                }
                notifyPropertyChanged(13);
                requestRebind();
                return true;
            case 17:
                this.mShowFrame = (Boolean) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 32768;
                }
                notifyPropertyChanged(17);
                requestRebind();
                return true;
            case 18:
                this.mEnabled = (Boolean) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                notifyPropertyChanged(18);
                requestRebind();
                return true;
            case 22:
                this.mPosition = (Integer) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                notifyPropertyChanged(22);
                requestRebind();
                return true;
            case 25:
                this.mShowDelete = (Boolean) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                notifyPropertyChanged(25);
                requestRebind();
                return true;
            case 26:
                this.mShowBorder = (Boolean) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                notifyPropertyChanged(26);
                requestRebind();
                return true;
            case 27:
                this.mShowHighlight = (Boolean) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 2048;
                }
                notifyPropertyChanged(27);
                requestRebind();
                return true;
            case 32:
                this.mSkin = (Skin) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 4096;
                }
                notifyPropertyChanged(32);
                requestRebind();
                return true;
            case 33:
                this.mSlide = (Slide) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 16384;
                }
                notifyPropertyChanged(33);
                requestRebind();
                return true;
            case 34:
                this.mSlideListener = (BaseSlideLayout.SlideLayoutCallback) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 1024;
                }
                notifyPropertyChanged(34);
                requestRebind();
                return true;
            case 38:
                this.mWorkspace = (PrintboxWorkspace.Workspace) obj;
                synchronized (this) {
                    this.mDirtyFlags |= 8192;
                }
                notifyPropertyChanged(38);
                requestRebind();
                return true;
            default:
                return false;
        }
    }
}
