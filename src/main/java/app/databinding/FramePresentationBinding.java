/*
 * Declares the five views and the bindable variables of the frame presentation layout's data
 * binding. The views are fixed at construction, and the public m-prefixed fields hold the latest
 * bound values. FramePresentationBindingImpl writes these fields in setVariable and reads them in
 * executeBindings to push values to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Frame;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Skin;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.FramePresentationLayout;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

public abstract class FramePresentationBinding extends ViewDataBinding {
  public final TextView captionView;

  public final ImageView imageView;

  public final FramePresentationLayout framePresentationLayout;

  public final ConstraintLayout rootLayout;

  public final MultiSlidePrintPresentationLayout slidePresentationLayout;

  public SlideComponentsLayout.EditorLayoutCallback mListener;

  public Frame mFrame;

  /**
   * The boxed fields stay null until their variable is set. executeBindings unboxes a null one to
   * false, 0 or 0.0f before handing it to a view setter.
   */
  public Boolean mShowDelete;

  public Integer mColor;

  public Boolean mShowBorder;

  public Boolean mEnabled;

  public Integer mPosition;

  public Float mScale;

  public BookEditorListAdapter.BookEditorCallbacks mPresenter;

  public BaseSlideLayout.SlideLayoutCallback mSlideListener;

  public Boolean mShowHighlight;

  public Skin mSkin;

  public PrintboxWorkspace.Workspace mWorkspace;

  public Slide mSlide;

  public Boolean mShowFrame;

  public FramePresentationBinding(Object _bindingComponent, View _root,
      TextView captionView, ImageView imageView, FramePresentationLayout framePresentationLayout,
      ConstraintLayout rootLayout, MultiSlidePrintPresentationLayout slidePresentationLayout) {
    // The 1 is the count of observed local fields. The implementation uses slot 0 for the current
    // slide's showDelete LiveData.
    super(1, _root, _bindingComponent);
    this.captionView = captionView;
    this.imageView = imageView;
    this.framePresentationLayout = framePresentationLayout;
    this.rootLayout = rootLayout;
    this.slidePresentationLayout = slidePresentationLayout;
  }
}
