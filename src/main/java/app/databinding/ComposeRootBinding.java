/*
 * Holds a root constraint layout and a Compose view inside it, and getRoot() hands back the root.
 */
package app.databinding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ComposeRootBinding implements ViewBinding {
  public final ComposeView composeView;
  
  public final ConstraintLayout rootLayout;
  
  private final View bindingRoot;

    public ComposeRootBinding(ConstraintLayout rootLayout, ComposeView composeView) {
        // The root is kept twice: as the typed rootLayout and as the plain View that getRoot()
        // returns.
        this.bindingRoot = rootLayout;
    this.rootLayout = rootLayout;
    this.composeView = composeView;
  }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
