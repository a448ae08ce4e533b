/*
 * Declares the views of a slide editor row, which the constructor sets once: two checkable text
 * views, an icon and a presentation layout. Public variable fields hold the slide, its show-add
 * flag and two callbacks.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.CheckableViewWithText;
import com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout;

import editor.layout.SlideComponentsLayout;

public abstract class SlideEditorBinding extends ViewDataBinding {
  public final CheckableViewWithText checkableLeft;
  
  public final CheckableViewWithText checkableRight;
  
  public final DesignServiceAdvancedEditorPresentationLayout designServiceLayout;
  
  public final ImageView iconView;
  
  /**
   * These variables have no setters here and are plain mutable fields, so assigning one does not
   * by itself request a rebind.
   */
  public Slide slide;
  
  public Boolean showAdd;
  
  public SlideComponentsLayout.EditorLayoutCallback viewModelCallback;
  
  public BookEditorListAdapter.BookEditorCallbacks bookEditorViewModel;
  
  public SlideEditorBinding(Object bindingComponent, View root, CheckableViewWithText checkableLeft, ImageView iconView, CheckableViewWithText checkableRight, DesignServiceAdvancedEditorPresentationLayout designServiceLayout) {
    super(1, root, bindingComponent);
    this.checkableLeft = checkableLeft;
    this.iconView = iconView;
    this.checkableRight = checkableRight;
    this.designServiceLayout = designServiceLayout;
  }
}
