/*
 * Gives typed access to a constraint layout and its RecyclerView; bind() finds the list by id in
 * an already inflated view and wraps both.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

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

    /** Binds a layout whose root is a ConstraintLayout holding the RecyclerView recyclerView. */
    public static RecyclerRootBinding bind(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(com.ixritra.android.R.id.recyclerView);
        // A layout without this id fails at once with a NullPointerException that names the
        // missing resource, rather than failing later at first use.
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(com.ixritra.android.R.id.recyclerView));
        }
        // The root is cast to ConstraintLayout, so any other root type throws ClassCastException.
        return new RecyclerRootBinding((ConstraintLayout) rootView, recyclerView);
    }
}
