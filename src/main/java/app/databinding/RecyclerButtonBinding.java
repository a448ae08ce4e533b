/*
 * Gives typed access to a constraint-layout screen that holds a StatefulRecyclerView and an action
 * button, and returns the layout as the root.
 */
package app.databinding;

import android.view.View;

import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixritra.android.widgets.StatefulRecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerButtonBinding implements ViewBinding {
  public final Button actionButton;
  
  public final StatefulRecyclerView statefulRecycler;
  
  private final View bindingRoot;

    public RecyclerButtonBinding(ConstraintLayout rootLayout, StatefulRecyclerView statefulRecycler, Button actionButton) {
        // The layout is kept only as the getRoot() value and has no typed field of its own.
        this.bindingRoot = rootLayout;
    this.statefulRecycler = statefulRecycler;
    this.actionButton = actionButton;
  }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
