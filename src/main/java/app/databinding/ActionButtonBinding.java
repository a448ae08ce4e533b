package app.databinding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBinding;

/**
 * Binding that exposes only the button of its layout.
 */
public final class ActionButtonBinding implements ViewBinding {
  public final AppCompatButton button;

  public ActionButtonBinding(FrameLayout rootView, AppCompatButton button) {
    this.button = button;
  }
}
