package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the root ConstraintLayout and its RecyclerView; both are final and set once here.
 */
public final class RecyclerRootBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;
  
  public final RecyclerView recyclerView;
  
  private final View bindingRoot;

    public RecyclerRootBinding(ConstraintLayout rootLayout, RecyclerView recyclerView) {
        this.bindingRoot = rootLayout;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
  }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
