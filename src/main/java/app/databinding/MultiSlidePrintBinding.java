/*
 * Declares the three views and six bindable fields of the multi-slide print item binding.
 * MultiSlidePrintBindingImpl stores values into the m-fields in setVariable and reads them when
 * binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;

public abstract class MultiSlidePrintBinding extends ViewDataBinding {
  public final MultiSlidePrintPresentationLayout presentationLayout;

  public final ImageView imageView;

  public final ConstraintLayout rootLayout;

  public Boolean mSelected;

  public Integer mColor;

  public Integer mPosition;

  public Float mScale;

  public PrintboxWorkspace.Workspace mWorkspace;

  public Slide mSlide;

  public MultiSlidePrintBinding(Object _bindingComponent, View _root,
      MultiSlidePrintPresentationLayout presentationLayout, ImageView imageView,
      ConstraintLayout rootLayout) {
    // No local fields are observed, so values reach the views only through setVariable.
    super(0, _root, _bindingComponent);
    this.presentationLayout = presentationLayout;
    this.imageView = imageView;
    this.rootLayout = rootLayout;
  }
}
