/*
 * Keeps one book-editor slide row in step with its variables. setVariable() stores a value, sets
 * that variable's dirty bit and asks for a rebind. executeBindings() later takes and clears all
 * pending bits and pushes only the affected values onto the presentation layout, the add-button
 * frame and the two page labels. The slide's show-add and position LiveData are observed through
 * two slots, so onFieldChange() can mark their bits when they change. Clicks arrive in
 * _internalCallbackOnClick(), which reads the current slide and editor callback at click time and
 * reports the slide's position.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.PrintboxSlideBackground;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BasePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.AlbumClickHandler;
import editor.layout.SlideComponentsLayout;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Binds one slide row of the book editor: the page labels, the add button and the presentation
 * layout. Dirty bits: 0x1 is showAdd LiveData and 0x2 is position LiveData. 0x4 through 0x8000 are
 * one per variable, in setVariable order. 0x10000 is a full rebind, and 0x20000 to 0x400000 are
 * derived inside executeBindings().
 */
public final class AdvancedSlideBinding extends BlockSlideBinding implements AlbumClickHandler.AlbumClickListener {
  /**
   * Installed as the background frame's click listener on a full rebind; it forwards clicks to
   * _internalCallbackOnClick().
   */
  public final AlbumClickHandler mboundView3;
  
  /**
   * Installed as the presentation layout's click listener on a full rebind.
   */
  public final AlbumClickHandler mboundView4;
  
  /**
   * Starts with every bit set; the constructor's invalidateAll() then narrows it to the full-rebind bit
   * 0x10000.
   */
  public long mDirtyFlags = -1L;
  
  /**
   * The view must be the inflated slide row, because the five mapped views are cast to fixed types
   * by their index.
   */
  public AdvancedSlideBinding(View view, DataBindingComponent bindingComponent) {
    this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, null));
  }
  
  // The layout's views are mapped once and handed to the base binding.
  private AdvancedSlideBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
    // Index order matters: each mapped view is cast to the type its parameter expects, so views at
    // other indexes fail with a ClassCastException.
    super(bindingComponent, view, (FrameLayout) bindings[4], (ConstraintLayout) bindings[0],
        (BlockSlidePresentationLayout) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
    // mapBindings() has already located these views, so the tags it used are cleared.
    this.background.setTag(null);
    this.contentLayout.setTag(null);
    this.presentationLayout.setTag(null);
    this.titleText.setTag(null);
    this.subtitle.setTag(null);
    // Storing the binding under R.id.dataBinding lets data binding lookups find it from the root
    // view.
    view.setTag(R.id.dataBinding, this);
    // Ids 2 and 1 select the background and slide branches of _internalCallbackOnClick.
    this.mboundView3 = new AlbumClickHandler(this, 2);
    this.mboundView4 = new AlbumClickHandler(this, 1);
    // Sets the full-rebind bit and schedules the first executeBindings(), which installs the click
    // listeners and fills every view.
    invalidateAll();
  }
  
  /**
   * A click does nothing unless editorCallback and slide are both set and the slide has a position
   * LiveData. The fields are read when the click happens, so a newly set callback works even
   * before a rebind. The position is passed as an Integer and is null if the LiveData holds no
   * value.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId) {
    int absent = 0;
    // Any id other than 1 or 2 falls through and does nothing.
    if (sourceId != 1) {
      if (sourceId == 2) {
        BookEditorListAdapter.BookEditorCallbacks editorCallback = this.editorCallback;
        Slide slide = this.slide;
        if ((editorCallback != null ? 1 : 0) != 0 && (slide != null ? 1 : 0) != 0) {
          LiveData liveDataPosition = slide.getLiveDataPosition();
          if ((liveDataPosition != null ? 1 : absent) != 0) {
            editorCallback.onBackgroundClicked((Integer) liveDataPosition.getValue());
          }
        }
      }
    } else {
      BookEditorListAdapter.BookEditorCallbacks editorCallback = this.editorCallback;
      Slide slide = this.slide;
      if ((editorCallback != null ? 1 : 0) != 0 && (slide != null ? 1 : 0) != 0) {
        LiveData liveDataPosition = slide.getLiveDataPosition();
        if ((liveDataPosition != null ? 1 : absent) != 0) {
          editorCallback.onSlideClicked((Integer) liveDataPosition.getValue());
        }
      }
    }
  }
  
  /**
   * Each view update is guarded by a mask of the bits it depends on, and every mask includes
   * 0x10000, so a full rebind touches everything. Boxed values are unboxed with safeUnbox(), which
   * turns null into false or 0.
   */
  @Override
  public final void executeBindings() {
    long dirtyFlags;
    // The bits are taken and cleared under the lock, so a setVariable() that arrives during
    // binding leaves a fresh bit for the next pass instead of being lost.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    Integer pageNumber = this.pageNumber;
    Boolean isSelected = this.isSelected;
    Drawable foregroundDrawable = this.foregroundDrawable;
    Boolean hasCover = this.hasCover;
    Integer slideIndex = this.slideIndex;
    Boolean isLocked = this.isLocked;
    Boolean showBorder = this.showBorder;
    Slide slide = this.slide;
    SlideComponentsLayout.EditorLayoutCallback backgroundListener = this.backgroundListener;
    Float opacity = this.opacity;
    BaseSlideLayout.SlideLayoutCallback slideListener = this.slideListener;
    Boolean isEditable = this.isEditable;
    PrintboxWorkspace.Workspace workspace = this.workspace;
    boolean isSelectedValue = (dirtyFlags & 0x10008L) != 0L ? ViewDataBinding.safeUnbox(isSelected) : false;
    boolean hasCoverValue = (dirtyFlags & 0x10020L) != 0L ? ViewDataBinding.safeUnbox(hasCover) : false;
    List<Component> components;
    int slideIndexValue;
    PrintboxSlideBackground background;
    float opacityValue;
    // 0x10a40 covers slide, slideIndex and opacity, the inputs of populateSlides(); with no slide
    // the component list stays null.
    if ((dirtyFlags & 0x10a40L) != 0L) {
      slideIndexValue = ViewDataBinding.safeUnbox(slideIndex);
      opacityValue = ViewDataBinding.safeUnbox(opacity);
      if (slide != null) {
        components = slide.getComponents();
      } else {
        components = null;
      }
      // The background is read only when the slide changed or a full rebind is pending. A change
      // to opacity or index alone leaves it null, but the background update below uses the same
      // mask and is skipped too.
      if ((dirtyFlags & 0x10200L) != 0L && slide != null) {
        background = slide.getBackground();
      } else {
        background = null;
      }
    } else {
      opacityValue = 0.0F;
      slideIndexValue = 0;
      background = null;
      components = null;
    }
    boolean isLockedValue = (dirtyFlags & 0x10080L) != 0L ? ViewDataBinding.safeUnbox(isLocked) : false;
    boolean showBorderValue;
    boolean hideBorder;
    boolean hideBorderValue;
    // showBorder drives both the add button and the labels, so it is unboxed when slide,
    // showBorder, either LiveData bit or a full rebind is pending.
    if ((dirtyFlags & 0x10303L) != 0L) {
      showBorderValue = ViewDataBinding.safeUnbox(showBorder);
      // On the add-button path, 0x100000 is set only when showBorder is true, and only then is the
      // show-add LiveData read below.
      if ((dirtyFlags & 0x10301L) != 0L) {
        if (showBorderValue) {
          dirtyFlags |= 0x100000L;
        } else {
          dirtyFlags |= 0x80000L;
        }
      }
      // On the label path, 0x200000 marks showBorder false; later it selects computing the left
      // page number.
      if ((dirtyFlags & 0x10302L) != 0L) {
        if (showBorderValue) {
          dirtyFlags |= 0x400000L;
        } else {
          dirtyFlags |= 0x200000L;
        }
      }
      // hideBorder is the inverse, and 0x20000 (border shown) later selects computing the right
      // page number.
      long coverFlags = dirtyFlags & 0x10302L;
      if (coverFlags != 0L) {
        hideBorder = !showBorderValue;
        if (coverFlags != 0L) {
          if (hideBorder) {
            dirtyFlags |= 0x40000L;
          } else {
            dirtyFlags |= 0x20000L;
          }
        }
        // hideBorderValue feeds setShowLastPageOnView(), so it is kept only under that update's
        // own mask.
        if ((dirtyFlags & 0x10100L) != 0L) {
          hideBorderValue = ViewDataBinding.safeUnbox(hideBorder);
        } else {
          hideBorderValue = false;
        }
      } else {
        hideBorder = false;
        hideBorderValue = false;
      }
    } else {
      showBorderValue = false;
      hideBorder = false;
      hideBorderValue = false;
    }
    long backgroundListenerFlags = dirtyFlags & 0x10400L;
    long slideListenerFlags = dirtyFlags & 0x12000L;
    long editableFlags = dirtyFlags & 0x14000L;
    boolean isEditableValue = editableFlags != 0L ? ViewDataBinding.safeUnbox(isEditable) : false;
    long workspaceFlags = dirtyFlags & 0x18000L;
    Boolean showAdd;
    String leftPageLabel;
    String rightPageLabel;
    // This block runs only when a branch above needs LiveData values. Re-registering each LiveData
    // here lets a new slide's LiveData replace the old one in its observer slot.
    if ((dirtyFlags & 0x320000L) != 0L) {
      if ((dirtyFlags & 0x100000L) != 0L) {
        MutableLiveData<Boolean> liveDataShowAdd;
        if (slide != null) {
          liveDataShowAdd = slide.getLiveDataShowAdd();
        } else {
          liveDataShowAdd = null;
        }
        // Slot 0 maps back to bit 0x1 in onFieldChange(); slot 1 below maps to bit 0x2.
        updateLiveDataRegistration(0, liveDataShowAdd);
        if (liveDataShowAdd != null) {
          showAdd = liveDataShowAdd.getValue();
        } else {
          showAdd = null;
        }
      } else {
        showAdd = null;
      }
      if ((dirtyFlags & 0x220000L) != 0L) {
        MutableLiveData<Integer> liveDataPosition;
        if (slide != null) {
          liveDataPosition = slide.getLiveDataPosition();
        } else {
          liveDataPosition = null;
        }
        updateLiveDataRegistration(1, liveDataPosition);
        // A missing LiveData or value counts as position 0. pageIndex is 2p; the left label uses
        // 2p - 2 and the right uses 2p + 1 - 2. For example, p = 3 gives 4 and 5, and p = 0 gives
        // -2 and -1.
        int position = ViewDataBinding.safeUnbox(liveDataPosition != null ? liveDataPosition.getValue() : null);
        int pageIndex = position + position;
        // Only one number is computed per pass: the left one when showBorder is false (0x200000),
        // the right one when it is true (0x20000).
        if ((dirtyFlags & 0x200000L) != 0L) {
          leftPageLabel = Intrinsics.stringPlus("", pageIndex - 2);
        } else {
          leftPageLabel = null;
        }
        if ((dirtyFlags & 0x20000L) != 0L) {
          pageIndex++;
          Integer rightPage = pageIndex;
          ViewDataBinding.safeUnbox(rightPage);
          rightPageLabel = Intrinsics.stringPlus("", ViewDataBinding.safeUnbox(rightPage) - 2);
        } else {
          rightPageLabel = null;
        }
      } else {
        rightPageLabel = null;
        leftPageLabel = null;
      }
    } else {
      showAdd = null;
      rightPageLabel = null;
      leftPageLabel = null;
    }
    // The labels are rewritten when the slide, showBorder, the position or a full rebind is
    // pending. With showBorder true, the title shows the inside-front-cover string and the
    // subtitle the right page number. With it false, the title shows the left page number and the
    // subtitle the inside-back-cover string.
    long labelFlags = dirtyFlags & 0x10302L;
    String leftLabel;
    if (labelFlags != 0L) {
      if (hideBorder) {
        rightPageLabel = this.subtitle.getResources().getString(R.string.editor_inside_back_cover);
      }
      leftLabel = showBorderValue ? this.titleText.getResources().getString(R.string.editor_inside_front_cover) : leftPageLabel;
    } else {
      rightPageLabel = null;
      leftLabel = null;
    }
    // The frame is visible only when showBorder and the slide's show-add value are both true. A
    // null show-add value counts as false, and any other combination sets GONE, so the frame takes
    // no space.
    long addButtonFlags = dirtyFlags & 0x10301L;
    boolean showAddButton = addButtonFlags != 0L
        ? ViewDataBinding.safeUnbox(Boolean.valueOf(showBorderValue ? ViewDataBinding.safeUnbox(showAdd) : false)) : false;
    // Only a full rebind installs the click handlers and the plus icon, since neither depends on a
    // variable.
    if ((dirtyFlags & 0x10000L) != 0L) {
      this.background.setOnClickListener(this.mboundView3);
      BasePresentationLayout.setShouldShowPlusIconOnView(this.presentationLayout, true);
      this.presentationLayout.setOnClickListener(this.mboundView4);
    }
    if (addButtonFlags != 0L) {
      View backgroundView = this.background;
      Intrinsics.checkNotNullParameter(backgroundView, "view");
      if (showAddButton) {
        backgroundView.setVisibility(View.VISIBLE);
      } else {
        backgroundView.setVisibility(View.GONE);
      }
    }
    if ((0x10004L & dirtyFlags) != 0L) {
      BasePresentationLayout.setComponentPlaceholderOnView(this.presentationLayout, pageNumber);
    }
    if ((0x10010L & dirtyFlags) != 0L) {
      BasePresentationLayout.setForegroundOnView(this.presentationLayout, foregroundDrawable);
    }
    // Exactly one of the two flags is true; a null showBorder counts as false, so the last-page
    // flag is the one set.
    if ((dirtyFlags & 0x10100L) != 0L) {
      BasePresentationLayout.setShowLastPageOnView(this.presentationLayout, hideBorderValue);
      BasePresentationLayout.setShowFirstPageOnView(this.presentationLayout, showBorderValue);
    }
    if ((dirtyFlags & 0x10020L) != 0L) {
      BasePresentationLayout.setActiveOnView(this.presentationLayout, hasCoverValue);
    }
    if ((dirtyFlags & 0x10008L) != 0L) {
      BasePresentationLayout.setShouldClickOnView(this.presentationLayout, isSelectedValue);
    }
    if (editableFlags != 0L) {
      BasePresentationLayout.setEditableOnView(this.presentationLayout, isEditableValue);
    }
    if ((dirtyFlags & 0x10080L) != 0L) {
      BasePresentationLayout componentView = this.presentationLayout;
      int defaultFlags = BasePresentationLayout.DEFAULT_STATE;
      Intrinsics.checkNotNullParameter(componentView, "view");
      componentView.setShouldShowNotEditableText(isLockedValue);
    }
    if ((dirtyFlags & 0x10200L) != 0L) {
      BasePresentationLayout.setSlideBackgroundOnView(this.presentationLayout, background);
    }
    if (workspaceFlags != 0L) {
      BasePresentationLayout.setWorkspaceOnView(this.presentationLayout, workspace);
    }
    if (backgroundListenerFlags != 0L) {
      BasePresentationLayout.setEditorLayoutCallbackOnView(this.presentationLayout, backgroundListener);
    }
    if (slideListenerFlags != 0L) {
      BasePresentationLayout.setSlideListenerOnView(this.presentationLayout, slideListener);
    }
    // The list is null when no slide is set; opacity and slideIndex are 0 when their values are
    // null.
    if ((dirtyFlags & 0x10a40L) != 0L) {
      BlockSlidePresentationLayout.populateSlides(this.presentationLayout, components, false, opacityValue, slideIndexValue);
    }
    if (labelFlags != 0L) {
      TextViewBindingAdapter.setText(this.titleText, leftLabel);
      TextViewBindingAdapter.setText(this.subtitle, rightPageLabel);
    }
  }
  
  /**
   * Any set bit, including one marked by a LiveData change, means executeBindings() still has work
   * to do.
   */
  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }
  
  /**
   * Requests a full rebind: any pending bits are replaced with 0x10000, which every mask in executeBindings()
   * includes.
   */
  @Override
  public final void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 65536L;
    }
    requestRebind();
  }
  
  /**
   * Slots other than 0 and 1 return false. For either known slot, only fieldId 0 marks its bit,
   * and true is returned only when a bit was marked, which is what asks the base class for a
   * rebind.
   */
  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    boolean changed = false;
    if (localFieldId != 0) {
      if (localFieldId != 1) {
        return false;
      }
      MutableLiveData<?> positionLiveData = (MutableLiveData<?>) object;
      if (fieldId == 0) {
        synchronized (this) {
          this.mDirtyFlags |= 2L;
          changed = true;
        }
      }
      return changed;
    }
    MutableLiveData<?> showAddLiveData = (MutableLiveData<?>) object;
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 1L;
        changed = true;
      }
    }
    return changed;
  }
  
  /**
   * Each known id casts and stores its value, sets its bit, notifies observers and requests a
   * rebind; an unknown id returns false and changes nothing. For example, id 33 stores the slide
   * and sets 0x200, a bit that the components, background, label and add-button masks all include.
   * The 0x1000 bit for editorCallback is in no mask, because only the click handler reads that
   * field.
   */
  @Override
  public final boolean setVariable(int variableId, Object value) {
    if (6 == variableId) {
      this.pageNumber = (Integer) value;
      synchronized (this) {
        this.mDirtyFlags |= 4L;
      }
      notifyPropertyChanged(6);
      requestRebind();
    } else if (26 == variableId) {
      this.isSelected = (Boolean) value;
      synchronized (this) {
        this.mDirtyFlags |= 8L;
      }
      notifyPropertyChanged(26);
      requestRebind();
    } else if (11 == variableId) {
      this.foregroundDrawable = (Drawable) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x10L;
      }
      notifyPropertyChanged(11);
      requestRebind();
    } else if (18 == variableId) {
      this.hasCover = (Boolean) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x20L;
      }
      notifyPropertyChanged(18);
      requestRebind();
    } else if (22 == variableId) {
      this.slideIndex = (Integer) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x40L;
      }
      notifyPropertyChanged(22);
      requestRebind();
    } else if (28 == variableId) {
      this.isLocked = (Boolean) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x80L;
      }
      notifyPropertyChanged(28);
      requestRebind();
    } else if (15 == variableId) {
      this.showBorder = (Boolean) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x100L;
      }
      notifyPropertyChanged(15);
      requestRebind();
    } else if (33 == variableId) {
      this.slide = (Slide) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x200L;
      }
      notifyPropertyChanged(33);
      requestRebind();
    } else if (10 == variableId) {
      this.backgroundListener = (SlideComponentsLayout.EditorLayoutCallback) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x400L;
      }
      notifyPropertyChanged(10);
      requestRebind();
    } else if (2 == variableId) {
      this.opacity = (Float) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x800L;
      }
      notifyPropertyChanged(2);
      requestRebind();
    } else if (13 == variableId) {
      this.editorCallback = (BookEditorListAdapter.BookEditorCallbacks) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x1000L;
      }
      notifyPropertyChanged(13);
      requestRebind();
    } else if (34 == variableId) {
      this.slideListener = (BaseSlideLayout.SlideLayoutCallback) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x2000L;
      }
      notifyPropertyChanged(34);
      requestRebind();
    } else if (27 == variableId) {
      this.isEditable = (Boolean) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x4000L;
      }
      notifyPropertyChanged(27);
      requestRebind();
    } else {
      if (38 != variableId) {
        return false;
      }
      this.workspace = (PrintboxWorkspace.Workspace) value;
      synchronized (this) {
        this.mDirtyFlags |= 0x8000L;
      }
      notifyPropertyChanged(38);
      requestRebind();
    }
    return true;
  }
}
