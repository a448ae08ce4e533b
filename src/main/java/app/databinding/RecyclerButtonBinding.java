package app.databinding;

import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixritra.android.widgets.StatefulRecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Keeps the stateful list and the action button; the root layout argument is not kept in any
 * field.
 */
public final class RecyclerButtonBinding implements ViewBinding {
  public final Button actionButton;
  
  public final StatefulRecyclerView statefulRecycler;
  
  public RecyclerButtonBinding(ConstraintLayout rootLayout, StatefulRecyclerView statefulRecycler, Button actionButton) {
    this.statefulRecycler = statefulRecycler;
    this.actionButton = actionButton;
  }
}
