/*
 * Binds one slide page in the book editor: slide data, listeners and display settings flow from
 * setVariable into fields, then executeBindings pushes them into the presentation layout, the add
 * frame and the delete image. Each variable owns one bit of mDirtyFlags, two more bits come from
 * the slide's observed show-delete and show-add LiveData through onFieldChange, and bit 0x4000
 * means a full rebind. Clicks on the presentation, image and frame arrive as numbered callbacks
 * and become editor-listener calls carrying the slide's current position.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import java.util.List;

import callback.AlbumClickHandler;
import app.util2.ImageLoader;
import editor.layout.SlideComponentsLayout;

public final class SlideLayoutBindingImpl
extends SlideLayoutBinding
implements AlbumClickHandler.AlbumClickListener {
    /**
     * Only the two page-number text views are found by id; the other four views are reached
     * through binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * The three click handlers are created once in the constructor and attached during the first
     * full rebind.
     */
    public final AlbumClickHandler frameClickListener;
    public final AlbumClickHandler imageClickListener;
    /**
     * Bits: 1 show-delete, 2 show-add, 4 presenter, 8 tint, 0x10 enabled, 0x20 background, 0x40
     * text readjust, 0x80 px, 0x100 scale, 0x200 editor listener, 0x400 slide listener, 0x800
     * locked, 0x1000 workspace, 0x2000 slide, 0x4000 full rebind.
     */
    public long mDirtyFlags;
    public final AlbumClickHandler presentationClickListener;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.textviewPageNumberLeft, 4);
        sparseIntArray.put(R.id.textviewPageNumberRight, 5);
    }

    public SlideLayoutBindingImpl(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, sViewsWithIds));
    }

    private SlideLayoutBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (FrameLayout)bindings[3], (ImageView)bindings[2], (ConstraintLayout)bindings[0], (BlockSlidePresentationLayout)bindings[1], (TextView)bindings[4], (TextView)bindings[5]);
        this.mDirtyFlags = -1L;
        this.frameContainer.setTag(null);
        this.imageView.setTag(null);
        this.root.setTag(null);
        this.viewAdvPresentation.setTag(null);
        // Stores this binding on the root under R.id.dataBinding so it can be found again from the
        // view.
        view.setTag(R.id.dataBinding, this);
        // The second argument is the sourceId that _internalCallbackOnClick dispatches on: 3 for
        // the frame, 1 for the presentation, 2 for the image.
        this.frameClickListener = new AlbumClickHandler(this, 3);
        this.presentationClickListener = new AlbumClickHandler(this, 1);
        this.imageClickListener = new AlbumClickHandler(this, 2);
        // Runs after the handlers are built; the full rebind it requests is what attaches them.
        this.invalidateAll();
    }

    /**
     * Listener and slide are read at click time, so the latest values apply; the click is dropped
     * if either is null or the slide has no position live data, and a position not yet set is
     * passed on as null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // 1 (presentation) calls onSlideClicked, 2 (image) onSlideSelected, 3 (frame)
        // onSlideMenuRequested; any other id does nothing.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId == 3) {
                    BookEditorListAdapter.BookEditorCallbacks editorListener = this.mEditorListener;
                    Slide slide = this.mSlide;
                    if (editorListener != null && slide != null) {
                        LiveData liveDataPosition = slide.getLiveDataPosition();
                        if (liveDataPosition != null) {
                            editorListener.onSlideMenuRequested((Integer)liveDataPosition.getValue());
                        }
                    }
                }
            } else {
                BookEditorListAdapter.BookEditorCallbacks editorListener = this.mEditorListener;
                Slide slide = this.mSlide;
                if (editorListener != null && slide != null) {
                    LiveData liveDataPosition = slide.getLiveDataPosition();
                    if (liveDataPosition != null) {
                        editorListener.onSlideSelected((Integer)liveDataPosition.getValue());
                    }
                }
            }
        } else {
            BookEditorListAdapter.BookEditorCallbacks editorListener = this.mEditorListener;
            Slide slide = this.mSlide;
            if (editorListener != null && slide != null) {
                LiveData liveDataPosition = slide.getLiveDataPosition();
                if (liveDataPosition != null) {
                    editorListener.onSlideClicked((Integer)liveDataPosition.getValue());
                }
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock; a variable set while this pass runs sets a new bit
        // and schedules another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SlideComponentsLayout.EditorLayoutCallback presenter = this.mPresenter;
        Integer tint = this.mTint;
        Boolean enabled = this.mEnabled;
        Drawable drawable = this.mBackground;
        Boolean textReadjustFlag = this.mTextReadjustFlag;
        Integer px = this.mPx;
        Float scale = this.mScale;
        BaseSlideLayout.SlideLayoutCallback slideListener = this.mSlideListener;
        Boolean locked = this.mLocked;
        PrintboxWorkspace.Workspace workspace = this.mWorkspace;
        Slide slide = this.mSlide;
        // Each per-variable mask also includes 0x4000, so a full rebind pushes every value.
        long presenterDirty = dirtyFlags & 0x4004L;
        long tintDirty = dirtyFlags & 0x4008L;
        long enabledDirty = dirtyFlags & 0x4010L;
        // safeUnbox maps a null Boolean to false; when the flag is not dirty the value is not
        // bound this pass, so unboxing is skipped.
        boolean enabledValue = enabledDirty != 0L ? ViewDataBinding.safeUnbox(enabled) : false;
        long drawableDirty = dirtyFlags & 0x4020L;
        long textReadjustDirty = dirtyFlags & 0x4040L;
        boolean textReadjustValue = textReadjustDirty != 0L ? ViewDataBinding.safeUnbox(textReadjustFlag) : false;
        // Components depend on the slide, px and scale (0x2000, 0x80, 0x100) plus the full rebind,
        // because bindComponents takes all three.
        long componentsDirty = dirtyFlags & 0x6180L;
        int pxValue;
        float scaleValue;
        // Example: setScale alone leaves flags at 0x100; componentsDirty is non-zero, so px and
        // scale are unboxed, null becoming 0, and the components list is read again from the
        // slide, while every other bind below is skipped.
        if (componentsDirty != 0L) {
            pxValue = ViewDataBinding.safeUnbox(px);
            scaleValue = ViewDataBinding.safeUnbox(scale);
        } else {
            scaleValue = 0.0F;
            pxValue = 0;
        }
        long slideListenerDirty = dirtyFlags & 0x4400L;
        long lockedDirty = dirtyFlags & 0x4800L;
        boolean lockedValue = lockedDirty != 0L ? ViewDataBinding.safeUnbox(locked) : false;
        long workspaceDirty = dirtyFlags & 0x5000L;
        boolean showAdd;
        PrintboxSlideBackground slideBackground;
        boolean showDelete;
        List<Component> components;
        // 0x6183 adds the two live data bits to the components mask; when nothing slide-related
        // changed, all derived values stay null or false.
        if ((dirtyFlags & 0x6183L) != 0L) {
            if ((dirtyFlags & 0x6001L) != 0L) {
                androidx.lifecycle.LiveData<Boolean> liveDataShowDelete;
                if (slide != null) {
                    liveDataShowDelete = slide.getLiveDataShowDelete();
                } else {
                    liveDataShowDelete = null;
                }
                // Moves the slot 0 observer to the current slide's show-delete LiveData; with no
                // slide the registration is dropped and showDelete becomes false.
                this.updateLiveDataRegistration(0, liveDataShowDelete);
                showDelete = ViewDataBinding.safeUnbox(liveDataShowDelete != null ? liveDataShowDelete.getValue() : null);
            } else {
                showDelete = false;
            }
            if (componentsDirty != 0L && slide != null) {
                components = slide.getComponents();
            } else {
                components = null;
            }
            if ((dirtyFlags & 0x6002L) != 0L) {
                androidx.lifecycle.LiveData<Boolean> liveDataShowAdd;
                if (slide != null) {
                    liveDataShowAdd = slide.getLiveDataShowAdd();
                } else {
                    liveDataShowAdd = null;
                }
                // Slot 1 holds the show-add observer under the same rules.
                this.updateLiveDataRegistration(1, liveDataShowAdd);
                showAdd = ViewDataBinding.safeUnbox(liveDataShowAdd != null ? liveDataShowAdd.getValue() : null);
            } else {
                showAdd = false;
            }
            // The background depends only on the slide itself, not on px, scale or the live data.
            slideBackground = (dirtyFlags & 0x6000L) != 0L && slide != null ? slide.getBackground() : null;
        } else {
            slideBackground = null;
            components = null;
            showAdd = false;
            showDelete = false;
        }
        // Listeners and the editable flag are set only on a full rebind, which the constructor
        // requests; single variable changes never reach this block.
        if ((dirtyFlags & 0x4000L) != 0L) {
            this.frameContainer.setOnClickListener(this.frameClickListener);
            ImageLoader.setClickListener(this.imageView, this.imageClickListener);
            BasePresentationLayout.bindEditable(this.viewAdvPresentation, true);
            this.viewAdvPresentation.setOnClickListener(this.presentationClickListener);
        }
        // The frame is VISIBLE when show-add is true and GONE otherwise, including when
        // there is no slide.
        if ((dirtyFlags & 0x6002L) != 0L) {
            View frame = this.frameContainer;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(frame, "view");
            if (showAdd) {
                frame.setVisibility(View.VISIBLE);
            } else {
                frame.setVisibility(View.GONE);
            }
        }
        if ((dirtyFlags & 0x6001L) != 0L) {
            // Passes showDelete to the loader's visibility helper for the delete image.
            ImageLoader.setVisible(this.imageView, showDelete);
        }
        if (tintDirty != 0L) {
            // tint is passed boxed and may be null.
            BasePresentationLayout.bindTint(this.viewAdvPresentation, tint);
        }
        if (drawableDirty != 0L) {
            BasePresentationLayout.bindBackgroundDrawable(this.viewAdvPresentation, drawable);
        }
        if (enabledDirty != 0L) {
            BasePresentationLayout.bindEnabled(this.viewAdvPresentation, enabledValue);
        }
        if (lockedDirty != 0L) {
            BasePresentationLayout.bindLocked(this.viewAdvPresentation, lockedValue);
        }
        if (textReadjustDirty != 0L) {
            BasePresentationLayout.bindTextReadjustFlag(this.viewAdvPresentation, textReadjustValue);
        }
        // Example: a new slide sets 0x2000, which matches this mask, both live data masks and
        // componentsDirty, so background, show-add, show-delete and components are all rebound.
        if ((dirtyFlags & 0x6000L) != 0L) {
            BasePresentationLayout.bindSlideBackground(this.viewAdvPresentation, slideBackground);
        }
        if (workspaceDirty != 0L) {
            BasePresentationLayout.bindWorkspace(this.viewAdvPresentation, workspace);
        }
        if (presenterDirty != 0L) {
            BasePresentationLayout.bindPresenter(this.viewAdvPresentation, presenter);
        }
        if (slideListenerDirty != 0L) {
            BasePresentationLayout.bindSlideListener(this.viewAdvPresentation, slideListener);
        }
        // The components list is null when there is no slide and is passed as is, with the unboxed
        // scale and px.
        if (componentsDirty != 0L) {
            BlockSlidePresentationLayout.bindComponents(this.viewAdvPresentation, components, false, scaleValue, pxValue);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            boolean pending = dirtyFlags != 0L;
            return pending;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 16384 is 0x4000, the full-rebind bit that every mask in executeBindings includes.
            this.mDirtyFlags = 16384L;
        }
        this.requestRebind();
    }

    // Marks the observed show-delete (0) or show-add (1) live data as changed.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        boolean changed = false;
        // Slot 1 (show-add) sets bit 2 and slot 0 (show-delete) sets bit 1; any other slot returns
        // false and no rebind follows.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            androidx.lifecycle.LiveData liveData = (androidx.lifecycle.LiveData)object;
            // Only fieldId 0 marks the slot dirty; returning true lets the base class schedule a
            // rebind.
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        androidx.lifecycle.LiveData liveData = (androidx.lifecycle.LiveData)object;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, Object object) {
        // Each accepted id stores the value, sets its own bit, notifies observers of that id and
        // requests a rebind; an unknown id returns false, and a value of the wrong type throws
        // ClassCastException.
        if (10 == variableId) {
            this.mPresenter = (SlideComponentsLayout.EditorLayoutCallback)object;
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            this.notifyPropertyChanged(10);
            this.requestRebind();
        } else if (6 == variableId) {
            this.mTint = (Integer)object;
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            this.notifyPropertyChanged(6);
            this.requestRebind();
        } else if (26 == variableId) {
            this.mEnabled = (Boolean)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            this.notifyPropertyChanged(26);
            this.requestRebind();
        } else if (11 == variableId) {
            this.mBackground = (Drawable)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            this.notifyPropertyChanged(11);
            this.requestRebind();
        } else if (18 == variableId) {
            this.mTextReadjustFlag = (Boolean)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            this.notifyPropertyChanged(18);
            this.requestRebind();
        } else if (22 == variableId) {
            this.mPx = (Integer)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            this.notifyPropertyChanged(22);
            this.requestRebind();
        } else if (2 == variableId) {
            this.mScale = (Float)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            this.notifyPropertyChanged(2);
            this.requestRebind();
        } else if (13 == variableId) {
            // Bit 0x200 appears in no mask in executeBindings: the editor listener is read only
            // when a click arrives.
            this.mEditorListener = (BookEditorListAdapter.BookEditorCallbacks)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            this.notifyPropertyChanged(13);
            this.requestRebind();
        } else if (34 == variableId) {
            this.mSlideListener = (BaseSlideLayout.SlideLayoutCallback)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            this.notifyPropertyChanged(34);
            this.requestRebind();
        } else if (27 == variableId) {
            this.mLocked = (Boolean)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
            }
            this.notifyPropertyChanged(27);
            this.requestRebind();
        } else if (38 == variableId) {
            this.mWorkspace = (PrintboxWorkspace.Workspace)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
            }
            this.notifyPropertyChanged(38);
            this.requestRebind();
        } else {
            if (33 != variableId) {
                return false;
            }
            this.mSlide = (Slide)object;
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
            }
            this.notifyPropertyChanged(33);
            this.requestRebind();
        }
        return true;
    }
}
