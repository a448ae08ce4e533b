package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the root ConstraintLayout and its RecyclerView; both are final and set once here.
 */
public final class RecyclerRootBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;
  
  public final RecyclerView recyclerView;
  
  public RecyclerRootBinding(ConstraintLayout rootLayout, RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
  }
}
